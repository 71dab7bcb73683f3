/*
 * Callback that receives the response map once a picture is saved.
 */
package com.bytedance.empower.app.scancode.tasks;

import com.facebook.react.bridge.WritableMap;

public interface PictureSavedDelegate {

    public void onPictureSaved(WritableMap response);

}
