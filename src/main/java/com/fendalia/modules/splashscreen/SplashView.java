/*
 * Builds the splash content and, when no privacy agreement is stored yet, overlays a privacy
 * dialog on top of it. The dialog has two stages. The first disagree click swaps in a warning text
 * and new button labels, and a second disagree reports rejection to the listener. Agree plays an
 * exit animation, hides the dialog, then stores the agreement and reports it. Two spans in the
 * text open the user agreement and privacy policy URLs from string resources.
 */
package com.fendalia.modules.splashscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalia.R;
import com.fendalia.modules.profiles.UserPrivacyProfile;

public class SplashView extends RelativeLayout implements View.OnClickListener {

    /**
     * These fields are set only by initPrivacyView, so they stay null when the user had already
     * agreed. onClick and the animations are reached only through the dialog buttons.
     */
    private LinearLayout mPrivacyRoot;
    private LinearLayout mLlContainer;
    private Button mBtnAgree;
    private Button mBtnDisagree;
    private TextView mTvPrivacyTitle;
    private TextView mTvPrivacyContent;
    /**
     * Set after construction by setOnUserSelectListener. Each callback checks it for null, so the
     * view works without a listener.
     */
    private SplashListener mListener;

    public SplashView(Context context) {
        super(context);
        View splashView = inflate(context, R.layout.splash_screen, null);
        addView(splashView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Because the privacy dialog is added after the splash layout, it draws above it. The
        // stored agreement is read each time a SplashView is built.
        if (!UserPrivacyProfile.isUserAgree(context)) {
            initPrivacyView(context);
        }
    }

    /**
     * 设置已同意隐私
     */
    private void setAgree() {
        // Runs only from the agree path, after the exit animation. The agreement is stored before
        // the listener is called.
        UserPrivacyProfile.setUserAgree(getContext());
        if (mListener != null) {
            mListener.onUserAgreed();
        }
    }

    private void initPrivacyView(Context context) {
        mPrivacyRoot = (LinearLayout)inflate(context, R.layout.privacy_auth_dialog, null);
        mLlContainer = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_container);
        mBtnAgree = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_btn_agree);
        mBtnDisagree = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_btn_disagree);
        mTvPrivacyTitle = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_title);
        mTvPrivacyContent = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_content);
        mBtnAgree.setOnClickListener(this);
        mBtnDisagree.setOnClickListener(this);
        // The enter animation runs on the inner container, not on the privacy root, so the
        // backdrop appears at once.
        setPrivacyContent(mTvPrivacyContent);
        addView(mPrivacyRoot, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        enterAnim(null);
    }

    public void setOnUserSelectListener(SplashListener listener) {
        this.mListener = listener;
    }

    private void setPrivacyContent(TextView tvContent) {
        String content = "请充分阅读并理解《用户协议》和《隐私政策》的内容，" +
                "以便了解我们收集、使用、共享、存储信息的情况，以及对个人信息的保护措施。点击同意按钮即表示你已同意上述协议及以下约定：\n" +
                "1.我们可能会申请电话权限，以保障软件服务的安全运营及效率、判断账户状态、身份验证、" +
                "检测及防范软件服务和支付功能的安全事件。请您放心，我们不会通过该权限获取您的电话号码、通话内容，也不会在您不知情的情况下拨打电话；\n" +
                "2.在仅浏览时，为保障服务所必需，我们会收集设备信息用于相关服务内容和信息的推送。\n";
        // Span offsets index characters in the string. 8 to 14 covers 《用户协议》 at positions 8
        // through 13, and 15 to 21 covers 《隐私政策》 at positions 15 through 20. Editing text before
        // or inside these titles needs new offsets.
        SpannableString sps = new SpannableString(content);
        sps.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn blue and without an underline.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                openLink(getResources().getString(R.string.privacy_user_agreement_url));
            }
        }, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                openLink(getResources().getString(R.string.privacy_policy_url));
            }
        }, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(sps);
        // LinkMovementMethod lets the ClickableSpans receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void enterAnim(Animation.AnimationListener l) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.privacy_dialog_enter);
        // The fixed 200 ms duration overrides any duration in the animation resource.
        anim.setDuration(200);
        mLlContainer.startAnimation(anim);
        anim.setAnimationListener(l);
    }

    private void exitAnim(Animation.AnimationListener l) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.privacy_dialog_exit);
        anim.setDuration(200);
        mLlContainer.startAnimation(anim);
        anim.setAnimationListener(l);
    }

    /**
     * 按钮点击事件
     *
     * @param v 按钮
     */
    @Override
    public void onClick(View v) {
        // Ids are compared, so only the two dialog buttons act and any other view is ignored.
        if (v.getId() == R.id.privacy_auth_dialog_btn_agree) {
            exitAnim(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dialog is hidden at animation end so it does not show again after
                    // exiting. setAgree is posted, so the listener runs on a later loop pass
                    // rather than inside the animation callback.
                    mPrivacyRoot.setVisibility(View.GONE);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setAgree();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (v.getId() == R.id.privacy_auth_dialog_btn_disagree) {
            // Title visibility records the stage. Visible means this is the first disagree click.
            // Gone means the warning is already shown, so this click reports rejection.
            if (mTvPrivacyTitle.getVisibility() != GONE) {
                mTvPrivacyTitle.setVisibility(GONE);
                mBtnDisagree.setText(getResources().getString(R.string.exit));
                mBtnAgree.setText(getResources().getString(R.string.agree_and_usage));
                mTvPrivacyContent.setText(getResources().getString(R.string.privacy_disagree_warning));
                // On API 17 and later the text alignment is set to centre, which takes precedence
                // over the horizontal gravity set here.
                mTvPrivacyContent.setGravity(Gravity.RIGHT | Gravity.CLIP_HORIZONTAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mTvPrivacyContent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                // The warning text has no spans, so link handling is removed.
                mTvPrivacyContent.setMovementMethod(null);
                // Replays the enter animation so the warning stage appears as a fresh dialog.
                // Agree still works from this stage.
                enterAnim(null);
            } else {
                if (mListener != null) {
                    mListener.onUserRejected();
                }
            }
        }
    }

    private void openLink(String url) {
        // A null or empty URL from resources is ignored.
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // normalizeScheme lowercases the scheme, so an uppercase HTTPS scheme becomes https
            // before resolving.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url).normalizeScheme());
            String packageName = context.getApplicationContext().getPackageName();
            ComponentName componentName = intent.resolveActivity(context.getApplicationContext().getPackageManager());
            String appName = componentName != null ? componentName.getPackageName() : "";
            // When the URL resolves to another app, or to nothing (appName empty),
            // FLAG_ACTIVITY_NEW_TASK opens it in its own task. Links this app handles stay in the
            // current task.
            if (!packageName.equals(appName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any failure, such as no app handling the URL, is swallowed, so the tap does nothing.
            context.startActivity(intent);
        } catch (Throwable t) {
            // ignore
        }
    }
}
