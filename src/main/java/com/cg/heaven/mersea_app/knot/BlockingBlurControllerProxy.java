/*
 * Runs the original blur update through Knot and logs any Throwable at debug level instead of
 * letting it reach the caller.
 */
package com.cg.heaven.mersea_app.knot;

import com.bytedance.knot.base.Knot;
import com.fendalia.modules.utils.Logger;

public class BlockingBlurControllerProxy {
    public static void updateBlur() {
        try {
            Knot.callOrigin();
        } catch (Throwable throwable) {
            Logger.d(BlockingBlurControllerProxy.class.getSimpleName(), throwable.getMessage());
        }
    }

}
