/*
 * Forwards the view group, child and index of addView unchanged to the original through
 * Knot.callOrigin; any Throwable is logged by its message, so a failed add returns normally.
 */
package com.cg.heaven.mersea_app.knot;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.knot.base.Knot;
import com.fendalia.modules.utils.Logger;

//捕获 ViewGroupManager addView 原方法抛出的异常，只记录日志
public class ViewGroupManagerProxy {

    public static void addView(ViewGroup viewGroup, View view, int index) {
        try {
            Knot.callOrigin(viewGroup, view, index);
        } catch (Throwable throwable) {
            Logger.d(ViewGroupManagerProxy.class.getSimpleName(), throwable.getMessage());
        }
    }


}
