/*
 * Fills the screen with the splash layout. When UserPrivacyProfile reports no earlier consent, it
 * also overlays a privacy dialog whose text carries two tappable links that open web pages through
 * openLink. Tapping agree plays the exit animation, hides the dialog, saves consent and then
 * notifies the OnUserSelectListener. The first disagree tap swaps in a warning and changes the
 * button labels, and a second disagree tap ends the process. When consent was saved earlier no
 * dialog is built, so this view never calls the listener and the dialog fields stay null.
 */
package com.fendalia.Native.SplashScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.fendalia.Native.profiles.UserPrivacyProfile;
import com.fendalia.R;

@SuppressLint("ViewConstructor")
public class SplashView extends RelativeLayout implements View.OnClickListener{
    /**
     * May stay null, in which case consent is still saved but nobody is notified.
     */
    private OnUserSelectListener mListener;
    /**
     * These dialog views are assigned only in initPrivacyView; the container is the view the enter
     * and exit animations run on.
     */
    private LinearLayout mLlContainer;
    private Button mBtnAgree, mBtnDisagree;
    private TextView mTvPrivacyTitle, mTvPrivacyContent;
    private LinearLayout mPrivacyRoot;

    public SplashView(Context context) {
        super(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(inflate(context, R.layout.splash_screen, null), params);
        // Only a user without stored consent gets the dialog; the splash layout is added either
        // way.
        if (!UserPrivacyProfile.isUserAgree(context)) {
            initPrivacyView(context);
        }
    }

    private void setAgree() {
        // Consent is stored before the listener is notified.
        UserPrivacyProfile.setUserAgree(getContext());
        if (mListener != null) {
            mListener.onUserAgreed();
        }
    }

    private void initPrivacyView(Context context) {
        mPrivacyRoot = (LinearLayout) inflate(context, R.layout.privacy_auth_dialog, null);
        mLlContainer = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_container);
        mBtnAgree = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_btn_agree);
        mBtnDisagree = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_btn_disagree);
        mTvPrivacyTitle = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_title);
        mTvPrivacyContent = mPrivacyRoot.findViewById(R.id.privacy_auth_dialog_content);
        mBtnAgree.setOnClickListener(this);
        mBtnDisagree.setOnClickListener(this);
        setPrivacyContent(mTvPrivacyContent);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the splash layout, so it draws above it and covers the whole view.
        addView(mPrivacyRoot, params);
        enterAnim(null);
    }

    public void setOnUserSelectListener(OnUserSelectListener listener) {
        mListener = listener;
    }

    private void setPrivacyContent(TextView tvPrivacyDetail) {
        String content =
                "请充分阅读并理解"
                + "《用户协议》"
                + "和"
                + "《隐私政策》"
                + "的内容，以便了解我们收集、使用、共享、存储信息的情况，以及对个人信息的保护措施。点击同意按钮即表示你已同意上述协议及以下约定："
                + "\n1.我们可能会申请电话权限，以保障软件服务的安全运营及效率、判断账户状态、身份验证、检测及防范软件服务和支付功能的安全事件。请您放心，我们不会通过该权限获取您的电话号码、通话内容，也不会在您不知情的情况下拨打电话；"
                + "\n2.在仅浏览时，为保障服务所必需，我们会收集设备信息用于相关服务内容和信息的推送。\n";
        // The span ranges are character offsets into content: the lead-in text is 8 characters, so
        // 8 to 14 covers the first bracketed title and 15 to 21 covers the second after the
        // one-character joiner; editing text before them moves the links off their words.
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openLink(getResources().getString(R.string.privacy_user_agreement_url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links show in blue without the default underline.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openLink(getResources().getString(R.string.privacy_policy_url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacyDetail.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // would only look like links.
        tvPrivacyDetail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void enterAnim(Animation.AnimationListener listener) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.privacy_dialog_enter);
        // The fixed 200 ms duration overrides whatever duration the animation resource declares.
        anim.setDuration(200);
        mLlContainer.startAnimation(anim);
        anim.setAnimationListener(listener);
    }

    private void exitAnim(Animation.AnimationListener listener) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.privacy_dialog_exit);
        anim.setDuration(200);
        mLlContainer.startAnimation(anim);
        anim.setAnimationListener(listener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.privacy_auth_dialog_btn_agree) {
            exitAnim(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dialog is hidden only after the exit animation ends, so it stays visible
                    // while the animation plays.
                    mPrivacyRoot.setVisibility(GONE);
                    // post defers saving and notifying to a later pass of the UI thread's message
                    // queue, outside the animation callback.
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
        } else if (view.getId() == R.id.privacy_auth_dialog_btn_disagree) {
            // The title's visibility doubles as the step marker: while it is visible this is the
            // first disagree tap, which turns the dialog into a warning; once it is hidden, the
            // next disagree tap exits.
            if (mTvPrivacyTitle.getVisibility() != GONE ) {
                mTvPrivacyTitle.setVisibility(GONE);
                mBtnDisagree.setText(getResources().getString(R.string.exit));
                mBtnAgree.setText(getResources().getString(R.string.agree_and_usage));
                mTvPrivacyContent.setText(getResources().getString(R.string.privacy_disagree_warning));
                mTvPrivacyContent.setGravity(Gravity.RIGHT | Gravity.CLIP_HORIZONTAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mTvPrivacyContent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                // The warning is plain text, so link handling is removed from the content view.
                mTvPrivacyContent.setMovementMethod(null);
                enterAnim(null);
            } else {
                // Ends the whole process with status 0 rather than just closing this view.
                System.exit(0);
            }
        }
    }

    private void openLink(String link) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is set here, before the Activity check, so both launch branches
        // start the page in a new task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The link is launched only when some app can handle the URL; with none, the tap does
        // nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                if (context instanceof Activity) {
                    context.startActivity(intent);
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (Exception e) {
                // a failed launch is ignored
            }
        }
    }
}
