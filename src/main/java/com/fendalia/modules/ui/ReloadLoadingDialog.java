/*
 * A non-cancelable dialog that covers the display, fills a progress bar from 0 to 100 over
 * mDuration milliseconds, and then dismisses itself. show() starts the animation every time, so
 * callers only call show, after setDuration if they want a different length.
 */
package com.fendalia.modules.ui;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fendalia.R;
import com.fendalia.modules.utils.StatusBarUtils;

/**
 * 加载进度的弹窗动画
 */
public class ReloadLoadingDialog extends Dialog {

    // 进度条动画时间(ms)
    private int mDuration = 2000;

    private ImageView mIvLoading;

    private ProgressBar mProgressBar;

    public ReloadLoadingDialog(Context context) {
        super(context, R.style.reloadLoadingDialog);
        setContentView(R.layout.reload_loading);
        // Neither the back key nor a touch outside closes the dialog. Within this class, only the
        // dismiss that follows progress 100 ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 初始化加载页面大小
        ViewGroup ll_reload_loading_root = findViewById(R.id.ll_reload_loading_root);
        ViewGroup.LayoutParams layoutParams = ll_reload_loading_root.getLayoutParams();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The root layout takes the full display width and height in pixels, so the content spans
        // the whole screen.
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        ll_reload_loading_root.setLayoutParams(layoutParams);

        mIvLoading = findViewById(R.id.iv_reload_loading_icon);
        mProgressBar = findViewById(R.id.pg_reload_progress);

        // 设置弹窗切换动画
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.reloadLoadingDialog_Animation);
        }
    }

    // 设置进度条动画时间
    public void setDuration(int duration) {
        // Read only when startLoadingAnim creates its animator, so an animation already running
        // keeps its old length.
        mDuration = duration;
    }

    public void startLoadingAnim() {

        // Counts from 0 to 100 linearly after a 400 ms delay. With the default 2000 ms, progress
        // reaches 50 about 1400 ms after the start.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(mDuration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setStartDelay(400);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Integer currentProgress = (Integer) animation.getAnimatedValue();
                // ofInt gives the same integer on several frames, so repeated values are skipped,
                // and the dismiss happens the first time 100 is set.
                if (currentProgress != null && currentProgress != mProgressBar.getProgress()) {
                    mProgressBar.setProgress(currentProgress);
                    if (currentProgress == 100) {
                        animation.removeAllListeners();
                        dismiss();
                    }
                }
            }
        });

        // Reset to 0 so a second show begins from empty and the check for 100 can fire again.
        mProgressBar.setProgress(0);
        valueAnimator.start();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the progress bar is on screen while it animates.
        startLoadingAnim();
        // 设置透明状态栏
        StatusBarUtils.setTransparent(this.getWindow());
        // 修改状态栏图文颜色
        StatusBarUtils.setTextDark(this.getWindow(), true);
    }
}
