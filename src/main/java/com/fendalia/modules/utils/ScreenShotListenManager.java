/*
 * startListen records the start time and registers a content observer on both the internal and
 * external image URIs. Each change, delivered through the main-looper handler, queries that URI
 * for its newest row by DATE_ADDED and passes the path, name and date to handleMediaRowData. A row
 * is reported only if it has a path, was added no earlier than listening began, differs from the
 * last reported path, and has a keyword in its path or display name. startListen and stopListen
 * use mExternalObserver as the listening flag.
 */
package com.fendalia.modules.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Watches the media store for a newly added image whose path or name marks it as a screenshot and
 * reports its path to the listener.
 */
public class ScreenShotListenManager {

    private static final String TAG = "ScreenShotListenManager";

    /**
     * Matched as substrings of the lowercased path or name, so "Screenshot_123.png" matches
     * "screenshot".
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    private final Context mContext;
    /**
     * Both observers are built with this main-looper handler, so onChange, the media query and the
     * listener callback all run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener mListener;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;
    private long mStartListenTime;
    /**
     * The last path reported, used only to skip repeats, so an image that changes the media store
     * several times triggers one callback.
     */
    private String mLastPath;

    private ScreenShotListenManager(Context context) {
        // Holding the application context when one is available keeps this manager from
        // referencing an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // A second startListen while already listening returns here, so the observers are not
        // registered twice and the start time is not reset.
        if (mExternalObserver != null) {
            return;
        }
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void stopListen() {
        // Does nothing when not listening. Failures while unregistering are logged, and the fields
        // are still cleared so startListen can register again.
        if (mExternalObserver == null) {
            return;
        }
        try {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        mInternalObserver = null;
        mExternalObserver = null;
    }

    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // DATE_ADDED is in seconds, so multiplying by 1000 compares it with the millisecond
            // start time; for example, 1234 s becomes 1234000 ms.
            handleMediaRowData(path, name, dateAdded * 1000);
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String path, String name, long dateAddedMillis) {
        // Only images added since listening started (the media store keeps seconds) count, and
        // repeated change notifications for the same image report it once.
        if (TextUtils.isEmpty(path) || dateAddedMillis < mStartListenTime / 1000 * 1000
                || path.equals(mLastPath) || !(isScreenShot(path) || isScreenShot(name))) {
            // The start time is cut to whole seconds before comparing. For example, a start at
            // 12750 ms gives 12000, so an image stamped 12 s (12000 ms) still counts.
            return;
        }
        // Recorded before the listener runs, and even when no listener is set, so this image is
        // not reported again later.
        mLastPath = path;
        if (mListener != null) {
            mListener.onShot(path);
        }
    }

    private static boolean isScreenShot(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Locale.ROOT makes the lowercasing independent of the device language; the Chinese
        // keyword is unaffected by it.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaObserver(Uri contentUri) {
            super(mHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each observer queries only the URI it was registered on.
            handleMediaContentChange(mContentUri);
        }
    }

    public interface OnScreenShotListener {
        /**
         * Receives the file path taken from the DATA column of the matching row.
         */
        void onShot(String imagePath);
    }
}
