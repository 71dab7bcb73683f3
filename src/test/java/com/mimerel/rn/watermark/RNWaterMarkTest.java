/*
 * Builds a plain activity, resumes a ReactInstanceManager holding RNWaterMarkPackage on it, and
 * calls the watermark module's methods through JsSide, checking that markWithName adds the mark
 * view as the content view's last child with a WaterMarkBg background and an alpha taken from the
 * color, and that hide and show switch its visibility.
 */
package com.mimerel.rn.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.fendalia.start.JsSide;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The plain Application class is used as the test application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNWaterMarkTest {

    @Test
    public void marksHidesAndShowsTheOverlay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager m = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new RNWaterMarkPackage()), null);
        // Resuming the host with this activity makes it the manager's current activity before any
        // module call.
        m.onHostResume(activity, () -> { });
        JsSide js = new JsSide(m, null);
        js.start();
        // Every option value is passed as a string.
        js.call("RNWaterMark.markWithName", "alice", new JSONObject("{\"rotation\": \"0.125\", \"font_size\": \"14\","
                + " \"color\": \"#80FF0000\", \"horizontal_apace\": \"20\", \"vertical_space\": \"30\"}"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        View mark = activity.findViewById(R.id.mmmm_rn_water_mark_view);
        // Being the last child means the mark is drawn above the rest of the content.
        assertEquals(mark, content.getChildAt(content.getChildCount() - 1));
        assertTrue(mark.getBackground() instanceof WaterMarkBg);
        // The color's alpha byte 0x80 is 128, so the expected view alpha is 128/255, about 0.502.
        assertEquals(128 / 255f, mark.getAlpha(), 0.001);
        js.call("RNWaterMark.hideWaterMark");
        // Hiding uses GONE, not INVISIBLE, and the same view instance is then shown again.
        assertEquals(View.GONE, mark.getVisibility());
        js.call("RNWaterMark.showWaterMark");
        assertEquals(View.VISIBLE, mark.getVisibility());
    }
}
