/*
 * Subclasses FileProvider with no added behaviour, inheriting its content-URI file sharing.
 */
package com.fendalia.modules.backgroundupdate;

import androidx.core.content.FileProvider;

public class ApkFIleProvider extends FileProvider {
}
