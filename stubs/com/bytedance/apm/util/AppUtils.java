// Stand-in for the APM SDK's AppUtils (maker's SDK, not fetched): process name helpers.
package com.bytedance.apm.util;

import android.content.Context;
import android.os.Process;

import com.ss.android.common.util.ProcessUtils;

import java.io.FileInputStream;

public class AppUtils {
    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    /** This process's name, or another process's from /proc; null when unknown. */
    public static String getProcessName(int pid) {
        if (pid == Process.myPid() && android.os.Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end);
        } catch (Exception e) {
            return null;
        }
    }
}
