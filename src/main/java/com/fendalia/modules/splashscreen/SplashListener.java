/*
 * Callbacks for splash dialog show and hide, and for the user accepting or rejecting privacy
 * terms.
 */
package com.fendalia.modules.splashscreen;

public interface SplashListener {
    /**
     * 闪屏展示
     */
    void onSplashShow();

    /**
     * 闪屏隐藏
     */
    void onSplashHide();

    /**
     * 用户同意隐私协议回调
     */
    void onUserAgreed();

    /**
     * 用户未同意隐私协议回调
     */
    void onUserRejected();
}
