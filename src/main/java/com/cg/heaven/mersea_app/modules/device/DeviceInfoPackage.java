/*
 * Swaps the stock device-info React Native package for a subclass whose only native module is
 * RNDeviceModule. apply edits the app's package list in place: it removes the first RNDeviceInfo
 * instance it finds and then appends this package, so it must run before the list is given to
 * React Native.
 */
package com.cg.heaven.mersea_app.modules.device;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.learnium.RNDeviceInfo.RNDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceInfoPackage extends RNDeviceInfo {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> nativeModuleList = new ArrayList<>();
        nativeModuleList.add(new RNDeviceModule(reactContext));
        return nativeModuleList;
    }

    // Replaces the stock RNDeviceInfo package with this one
    public static void apply(List<ReactPackage> list) {
        Iterator<ReactPackage> iterator = list.iterator();
        while (iterator.hasNext()) {
            ReactPackage next = iterator.next();
            if (next instanceof RNDeviceInfo) {
                iterator.remove();
                // Only one match is removed. A list with no match still gets this package
                // appended.
                break;
            }
        }
        list.add(new DeviceInfoPackage());
    }

}
