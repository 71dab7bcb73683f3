package com.fendalia.modules.commonservice.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.push.BDPush;
import com.bytedance.push.PushBody;
import com.fendalia.MainActivity;

import org.json.JSONObject;

public class PushActivity extends AppCompatActivity {

    private static final String TAG = "PushActivity";

    /**
     * Each field keeps its default when its extra is missing; -1 marks an absent msg_from or
     * msg_id int extra.
     */
    protected boolean mFromNotification = false;
    protected int mMsgType = -1;
    protected int mMsgId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // An explicit url extra wins over the intent data URI. If both are null, the result
        // becomes the empty string, so the check below needs no null guard.
        String startUrl = intent.getStringExtra("url");
        if (startUrl == null) {
            Uri data = intent.getData();
            if (data != null) {
                startUrl = data.toString();
            } else {
                startUrl = "";
            }
        }

        // An empty url extra and a missing URL are treated alike and both fall back to the default
        // deep link.
        if (startUrl.equals("")) {

            startUrl = "snssdk3711://heaven/star_sales/";
        }

        mFromNotification = intent.getBooleanExtra("from_notification", false);
        mMsgType = intent.getIntExtra("msg_from", -1);
        mMsgId = intent.getIntExtra("msg_id", -1);
        // Tracking runs before navigation and before finish(), while this activity's launch intent
        // is still being read.
        if (mFromNotification) {
            trackPush(intent);
        }

        boolean isSnssdk3711 = startUrl.startsWith("snssdk3711://");
        if (isSnssdk3711) {
            startUrl = startUrl.replace("snssdk3711://", "notification://");
        } else {
            startUrl = startUrl.replace("snssdk1478://", "notification://");
        }
        Intent realIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(startUrl));
        realIntent.putExtra("start_up_from_noti", true);
        realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this check, startActivity would throw ActivityNotFoundException when nothing
        // handles the rewritten URI.
        if (realIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(realIntent);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }

        // Finishing keeps this activity off the back stack, so Back from the target does not
        // return here.
        finish();
    }

    /**
     * Reads message_from, which is a separate extra from the msg_from read in onCreate.
     */
    private void trackPush(Intent intent) {
        int from = intent.getIntExtra("message_from", -1);
        String jsonString = intent.getStringExtra("message_extra");
        String bodyString = intent.getStringExtra("push_body");

        JSONObject messageExtra = null;
        if (!TextUtils.isEmpty(jsonString)) {
            // Malformed JSON is swallowed and leaves messageExtra null.
            try {
                messageExtra = new JSONObject(jsonString);
            } catch (Exception ignored) {

            }
        }

        PushBody pushBody = null;
        if (!TextUtils.isEmpty(bodyString)) {
            // A parse or PushBody construction failure likewise leaves pushBody null.
            try {
                JSONObject json = new JSONObject(bodyString);
                pushBody = new PushBody(json);
            } catch (Exception ignored) {

            }
        }

        Log.d(getClass().getSimpleName(), String.format("push click, fromNotification=%s, msgType=%d, msgId=%d, from=%d, extra=%s, body=%s", mFromNotification, mMsgType, mMsgId, from, jsonString, bodyString));
        // The click is reported only when message_from is present, while the log line above is
        // written either way.
        if (from != -1) {
            BDPush.getPushService().trackClickPush(this, pushBody, mFromNotification, messageExtra);
        }
    }
}
