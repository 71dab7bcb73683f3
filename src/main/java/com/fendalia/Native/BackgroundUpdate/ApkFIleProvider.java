/*
 * Empty FileProvider subclass, registrable as its own provider class.
 */
package com.fendalia.Native.BackgroundUpdate;

import androidx.core.content.FileProvider;

public class ApkFIleProvider extends FileProvider {
}
