/*
 * Keeps the user's privacy agreement as one boolean in a private SharedPreferences file;
 * isUserAgree returns false until setUserAgree has run, and no method here sets it back to false.
 */
package com.fendalia.modules.profiles;

import android.content.Context;
import android.content.SharedPreferences;

import javax.annotation.Nonnull;

public class UserPrivacyProfile {
    private static final String PRIVACY_SP_NAME = "empower_privacy_profile";
    private static final String SP_KEY_AGREE = "isAgree";

    private static SharedPreferences getSharePref(@Nonnull Context ctx) {
        return ctx.getSharedPreferences(PRIVACY_SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isUserAgree(@Nonnull Context ctx) {
        return getSharePref(ctx).getBoolean(SP_KEY_AGREE, false);
    }

    public static void setUserAgree(@Nonnull Context ctx) {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // isUserAgree in the same process sees true straight away.
        getSharePref(ctx).edit().putBoolean(SP_KEY_AGREE, true).apply();
    }
}
