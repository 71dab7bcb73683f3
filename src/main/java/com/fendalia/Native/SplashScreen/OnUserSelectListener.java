/*
 * Callback fired by SplashView after the user's consent is saved.
 */
package com.fendalia.Native.SplashScreen;

public interface OnUserSelectListener {

    void onUserAgreed();
}
