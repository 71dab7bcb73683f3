/*
 * Declares an empty class with no fields, no methods and no supertype beyond Object.
 */
package com.fendalia.modules.commonservice.share.config;

public class SharePermissionConfigImpl {
}
