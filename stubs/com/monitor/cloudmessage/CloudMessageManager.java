// Stand-in for the cloud-message SDK's CloudMessageManager (maker's SDK, not fetched): runs a "pull logs"
// command through the app's consumer and records the files it would upload (nothing is uploaded).
package com.monitor.cloudmessage;

import android.util.Log;

import com.monitor.cloudmessage.callback.IAlogConsumer;
import com.monitor.cloudmessage.entity.ConsumerResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudMessageManager {
    private static final List<String> sUploaded = new ArrayList<>();
    private static IAlogConsumer sAlogConsumer;

    public static void setAlogConsumerSafely(IAlogConsumer consumer) {
        sAlogConsumer = consumer;
    }

    /** Handles a command to pull the logs of [begin, end]; the answer is the consumer's result. */
    public static ConsumerResult handleAlogCommand(long begin, long end, JSONObject params) {
        if (sAlogConsumer == null) {
            return ConsumerResult.build(false, "no alog consumer", null);
        }
        List<String> files = sAlogConsumer.handleAlogData(begin, end, params);
        ConsumerResult result = sAlogConsumer.getConsumerResult();
        if (result.isSuccess() && files != null) {
            synchronized (sUploaded) {
                sUploaded.addAll(files);
            }
        }
        Log.i("CloudMessage", "alog command files=" + files + " " + result);
        return result;
    }

    public static List<String> getUploadedFiles() {
        synchronized (sUploaded) {
            return new ArrayList<>(sUploaded);
        }
    }
}
