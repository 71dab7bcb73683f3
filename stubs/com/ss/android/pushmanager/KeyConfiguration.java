// Stand-in for the push SDK's KeyConfiguration (maker's SDK, not fetched): third-party channel keys.
package com.ss.android.pushmanager;

import android.util.Pair;

import com.ss.android.push.Triple;

public interface KeyConfiguration {
    Pair<String, String> getMiPushConfig();

    Pair<String, String> getMzPushConfig();

    Pair<String, String> getOpPushConfig();

    Triple<String, String, String> getUmPushConfig();
}
