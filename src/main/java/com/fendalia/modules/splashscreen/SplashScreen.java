/*
 * Shows a splash screen as a non-cancelable Dialog holding a SplashView, and hides it later. All
 * dialog work is posted to the UI thread. The dialog and a weak reference to the last Activity
 * passed to show are static, so show and hide share them and hide can be called with null. Only
 * one dialog is tracked: a second show replaces the reference, and hide dismisses only the most
 * recently created one.
 */
package com.fendalia.modules.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;

import com.fendalia.R;
import com.fendalia.modules.utils.StatusBarUtils;

import java.lang.ref.WeakReference;

public class SplashScreen {
    private static Dialog mSplashDialog;
    /**
     * Held weakly so a destroyed Activity can still be collected. hide falls back to it when it is
     * passed null.
     */
    private static WeakReference<Activity> mActivity;

    /**
     * 展示闪屏
     *
     * @param activity 需要展示闪屏的app for Context
     * @param themeId  对话框theme资源id
     * @param listener 闪屏回调
     */
    public static void show(final Activity activity, final int themeId, final SplashListener listener) {
        if (activity == null) {
            return;
        }
        mActivity = new WeakReference<>(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing Activity gets no dialog, and then no callback fires.
                if (!activity.isFinishing()) {
                    final SplashView splashView = new SplashView(activity);
                    splashView.setOnUserSelectListener(listener);
                    mSplashDialog = new Dialog(activity, themeId);
                    mSplashDialog.setContentView(splashView);
                    // Back press cannot close the dialog, so closing is left to hide.
                    mSplashDialog.setCancelable(false);
                    mSplashDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (listener != null) {
                                listener.onSplashShow();
                            }
                        }
                    });
                    mSplashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (listener != null) {
                                listener.onSplashHide();
                            }
                        }
                    });

                    // Show the Dialog
                    if (!mSplashDialog.isShowing()) {
                        mSplashDialog.show();
                        // The window styling runs after show, once the dialog window is up, and
                        // sets a transparent status bar with dark text.
                        StatusBarUtils.setTransparent(mSplashDialog.getWindow());
                        StatusBarUtils.setTextDark(mSplashDialog.getWindow(), true);
                    }
                }
            }
        });

    }

    /**
     * 展示闪屏
     *
     * @param activity       activity
     * @param fullScreenFlag 是否全屏显示
     * @param listener       回调
     */
    public static void show(final Activity activity, boolean fullScreenFlag, final SplashListener listener) {
        // fullScreenFlag picks one of two dialog styles. For example, true uses
        // SplashScreen_Fullscreen and false uses SplashScreen_SplashTheme.
        show(activity, fullScreenFlag ? R.style.SplashScreen_Fullscreen : R.style.SplashScreen_SplashTheme, listener);
    }

    /**
     * 展示闪屏
     *
     * @param activity activity for Context
     */
    public static void show(final Activity activity) {
        show(activity, false, null);
    }

    /**
     * 展示闪屏
     *
     * @param activity 需要展示闪屏的app for Context
     * @param listener 闪屏回调
     */
    public static void show(final Activity activity, SplashListener listener) {
        show(activity, false, listener);
    }

    /**
     * 隐藏闪屏
     *
     * @param activity 需要隐藏闪屏的app for Context
     */
    public static void hide(Activity activity) {
        // A null argument falls back to the Activity from the last show. If none was stored, or it
        // has been collected, nothing happens.
        if (activity == null) {
            if (mActivity == null) {
                return;
            }
            activity = mActivity.get();
        }

        if (activity == null) {
            return;
        }

        final Activity _activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSplashDialog != null && mSplashDialog.isShowing()) {
                    boolean isDestroyed = false;

                    // isDestroyed exists only from API 17, so older devices check isFinishing
                    // alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        isDestroyed = _activity.isDestroyed();
                    }

                    // The dismiss is skipped for a finishing or destroyed Activity, and then
                    // onSplashHide does not fire. The reference is cleared either way, so a later
                    // hide does nothing.
                    if (!_activity.isFinishing() && !isDestroyed) {
                        mSplashDialog.dismiss();
                    }
                    mSplashDialog = null;
                }
            }
        });
    }

}
