/*
 * Supplies log files to the cloud message monitor. handleAlogData flushes the logger and collects
 * the files for a time range, and getConsumerResult reports success from the list kept by the
 * latest such call.
 */
package com.fendalia.modules.commonservice.slardar;

import com.monitor.cloudmessage.callback.IAlogConsumer;
import com.monitor.cloudmessage.entity.ConsumerResult;
import com.ss.android.agilelogger.ALog;

import java.util.List;

import org.json.JSONObject;

public class AlogConsumerImpl implements IAlogConsumer {
    /**
     * Shared between the two methods, so a result reflects only the most recent fetch.
     */
    private List<String> alogList;
    @Override
    public ConsumerResult getConsumerResult() {
        boolean isSuccess = alogList != null && alogList.size() > 0;

        return ConsumerResult.build(isSuccess, isSuccess ? "" : "alog file not get", null);

    }

    @Override
    public List<String> handleAlogData(long begin, long end, JSONObject jsonObject) {
        // When begin >= end, nothing is fetched and the list is cleared, so null is returned and
        // the result fails.
        if (begin < end) {
            ALog.asyncFlush();

            try {
                // Waits one second after the asynchronous flush before the files from begin to end
                // are listed.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            alogList = ALog.getALogFiles(begin, end);
            return alogList;

        }

        alogList = null;
        return alogList;
    }
}
