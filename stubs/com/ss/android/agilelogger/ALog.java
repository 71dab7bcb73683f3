// Stand-in for the log SDK's ALog (maker's SDK, not fetched): buffers lines at or above the level, writes them
// on flush to a file per flush in the config's folder (oldest dropped past the size cap) and lists those files.
package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ALog {
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();
    private static final List<String> sBuffer = new ArrayList<>();
    private static ALogConfig sConfig;
    private static boolean sDebug;
    private static int sLevel = Log.VERBOSE;

    public static void init(ALogConfig config) {
        sConfig = config;
        config.dir.mkdirs();
        Log.i("ALog", "init dir=" + config.dir + " maxDirSize=" + config.maxDirSize);
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void changeLevel(int level) {
        sLevel = level;
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void e(String tag, Throwable t) {
        write(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    private static void write(int level, String tag, String msg) {
        if (sDebug) {
            Log.println(level, tag, msg);
        }
        if (level < sLevel) {
            return;
        }
        synchronized (sBuffer) {
            sBuffer.add(System.currentTimeMillis() + " " + level + " " + tag + ": " + msg);
        }
    }

    public static void asyncFlush() {
        sWriter.execute(ALog::flush);
    }

    private static void flush() {
        List<String> lines;
        synchronized (sBuffer) {
            lines = new ArrayList<>(sBuffer);
            sBuffer.clear();
        }
        if (sConfig == null || lines.isEmpty()) {
            return;
        }
        File file = new File(sConfig.dir, System.currentTimeMillis() + ".alog");
        try (FileWriter out = new FileWriter(file, true)) {
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
        } catch (IOException e) {
            Log.e("ALog", "flush failed", e);
        }
        File[] files = sortedFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > sConfig.maxDirSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static File[] sortedFiles() {
        File[] files = sConfig == null ? null : sConfig.dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return files;
    }

    /**
     * The log files last written between begin and end (ms), oldest first.
     */
    public static List<String> getALogFiles(long begin, long end) {
        List<String> result = new ArrayList<>();
        for (File f : sortedFiles()) {
            if (f.lastModified() >= begin && f.lastModified() <= end) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }
}
