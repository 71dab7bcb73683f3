/*
 * Overlays a full-screen watermark view on the current activity's content area, driven from
 * JavaScript. markWithName parses the string-valued options on the calling thread. It then posts
 * work to the UI thread that finds or creates a single overlay view, keyed by a fixed resource id,
 * and gives it a WaterMarkBg background. showWaterMark and hideWaterMark toggle that same view,
 * and instance teardown removes it. Every view lookup or change is posted to the UI thread.
 */
package com.mimerel.rn.watermark;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import javax.annotation.Nonnull;

public class RNWaterMarkModule extends ReactContextBaseJavaModule {

    public RNWaterMarkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNWaterMark";
    }

    @Nonnull
    private View getOrCreateWaterMarkView(@Nonnull Activity activity) {
        // Lookup by the fixed id reuses one overlay, so repeated markWithName calls replace its
        // background instead of stacking views.
        View view = activity.findViewById(R.id.mmmm_rn_water_mark_view);
        if (view == null) {
            view = new View(activity);
            view.setId(R.id.mmmm_rn_water_mark_view);

            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );
            // Inserting at getChildCount puts it last, so it draws above the existing content
            // children and covers them fully.
            viewGroup.addView(view, viewGroup.getChildCount(), params);
        }
        return view;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    View view = activity.findViewById(R.id.mmmm_rn_water_mark_view);
                    if (view != null) {
                        // The parent is the content ViewGroup the overlay was added to.
                        ViewGroup viewGroup = (ViewGroup) view.getParent();
                        viewGroup.removeView(view);
                    }
                }
            }
        });
        super.onCatalystInstanceDestroy();
    }

    @ReactMethod
    public void markWithName(final String name, ReadableMap options) {
        // Non-numeric option strings throw here, before any UI work is posted.
        float rotationF = Float.parseFloat(options.getString("rotation"));
        // Rotation is a fraction of a full turn, and the cast truncates: "0.125" gives 45 degrees.
        final int degrees = (int) (rotationF * 360);

        final int fontSize = Integer.parseInt(options.getString("font_size"));
        final String color = options.getString("color");
        // The key is read exactly as spelled here, so callers must send horizontal_apace.
        final int horSpace = Integer.parseInt(options.getString("horizontal_apace"));
        final int verSpace = Integer.parseInt(options.getString("vertical_space"));

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    View view = getOrCreateWaterMarkView(activity);
                    // The drawable gets the color without its alpha, and the alpha is applied
                    // separately below as view opacity.
                    view.setBackground(new WaterMarkBg(
                            activity, name, degrees, fontSize, getRgbColor(color), horSpace, verSpace
                    ));

                    // use the color's alpha channel as the view's opacity
                    try {
                        int packedColor = Color.parseColor(color);
                        int colorAlpha = Color.alpha(packedColor);
                        // For "#80FF0000", alpha is 128, so opacity is about 0.5. If parsing
                        // fails, the previous alpha stays.
                        view.setAlpha((float) colorAlpha / 255);
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    @ReactMethod
    public void hideWaterMark() {
        setWatermarkVisibility(false);
    }

    @ReactMethod
    public void showWaterMark() {
        setWatermarkVisibility(true);
    }

    public void setWatermarkVisibility(final boolean isShow) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    View view = activity.findViewById(R.id.mmmm_rn_water_mark_view);
                    if (view != null) {
                        // This does nothing until markWithName has created the overlay. GONE also
                        // removes it from layout.
                        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    // #AARRGGBB -> #RRGGBB
    private String getRgbColor(String color) {
        // Only 9-character strings are trimmed: "#80FF0000" becomes "#FF0000". Anything else,
        // including null, passes through unchanged.
        if (color != null && color.length() == 9) {
            return "#" + color.substring(3);
        }
        return color;
    }

}
