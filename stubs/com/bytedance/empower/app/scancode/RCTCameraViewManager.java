// Stand-in for the scan SDK's camera view manager (maker's SDK, not fetched). The camera is a
// device: its view takes the frames handed to it, decodes them with ZXing and reports a code as
// the project's ScanCodeReadEvent.
package com.bytedance.empower.app.scancode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bytedance.empower.app.scancode.enigma.Enigma;
import com.bytedance.empower.app.scancode.events.ScanCodeReadEvent;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.Collections;
import java.util.Map;

public class RCTCameraViewManager extends SimpleViewManager<RCTCameraViewManager.CameraView> {

    public enum Events {
        EVENT_ON_BAR_CODE_READ("onBarCodeRead");

        private final String mName;

        Events(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    @Override
    public String getName() {
        return "RCTCameraView";
    }

    @Override
    protected CameraView createViewInstance(ThemedReactContext reactContext) {
        return new CameraView(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        String name = Events.EVENT_ON_BAR_CODE_READ.toString();
        return Collections.<String, Object>singletonMap(name,
                Collections.singletonMap("registrationName", name));
    }

    /**
     * The camera preview. A frame holding a code dispatches one event; a frame without sends
     * nothing.
     */
    public static class CameraView extends View {

        public CameraView(Context context) {
            super(context);
        }

        public void onFrame(Bitmap frame) {
            Enigma enigma = Enigma.decode(frame);
            if (enigma != null) {
                ((ReactContext) getContext()).getNativeModule(UIManagerModule.class)
                        .getEventDispatcher().dispatchEvent(ScanCodeReadEvent.obtain(getId(), enigma));
            }
        }
    }
}
