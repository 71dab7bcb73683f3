/*
 * Sets up ALog with a 1 MiB directory cap, installs AlogConsumerImpl as the cloud message consumer
 * and sends "pull log" commands for a time range. A range in which nothing was logged must fail
 * with a fixed message. After one log line, a range that covers now must succeed and add exactly
 * one non-empty file to the uploaded list.
 */
package com.fendalia.modules.commonservice.slardar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.monitor.cloudmessage.CloudMessageManager;
import com.monitor.cloudmessage.entity.ConsumerResult;
import com.ss.android.agilelogger.ALog;
import com.ss.android.agilelogger.ALogConfig;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job: a remote "pull log" command gets the ALog files of its time range through AlogConsumerImpl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlogConsumerImplTest {

    @Test
    public void pullLogsAnswersWithFilesOfTheRange() {
        ALog.init(new ALogConfig.Builder(RuntimeEnvironment.getApplication()).setMaxDirSize(1 << 20).build());
        CloudMessageManager.setAlogConsumerSafely(new AlogConsumerImpl());
        // Starts one second back, so the line logged below falls inside the second range.
        long begin = System.currentTimeMillis() - 1000;

        // The uploaded list may already hold files from other tests, so counts are taken relative
        // to this one.
        int uploaded = CloudMessageManager.getUploadedFiles().size();
        // This is a zero-length range at begin, before anything has been logged here.
        ConsumerResult empty = CloudMessageManager.handleAlogCommand(begin, begin, null);
        assertFalse(empty.isSuccess());
        assertEquals("alog file not get", empty.getMsg());

        ALog.i("test", "line to pull");
        // The end lies 60 s ahead, so the range covers the line just written.
        ConsumerResult result = CloudMessageManager.handleAlogCommand(begin, System.currentTimeMillis() + 60000, null);
        assertTrue(result.isSuccess());
        List<String> files = CloudMessageManager.getUploadedFiles();
        assertEquals(uploaded + 1, files.size());
        assertTrue(new File(files.get(uploaded)).length() > 0);
    }
}
