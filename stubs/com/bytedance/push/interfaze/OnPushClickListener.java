// Stand-in for the push SDK's OnPushClickListener (maker's SDK, not fetched).
package com.bytedance.push.interfaze;

import android.content.Context;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

public interface OnPushClickListener {
    JSONObject onClickPush(Context context, int action, PushBody push);
}
