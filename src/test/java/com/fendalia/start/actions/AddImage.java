/*
 * A fake media store for screenshot scenarios. Each add records one image row in a shared static
 * list and sends a change notification on the external images URI. The provider registered under
 * the "media" authority answers queries from that list, newest first, and it is registered once
 * per application context, so rows from an earlier application don't carry over.
 */
package com.fendalia.start.actions;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * {"host": "AddImage", "path": "/sdcard/Pictures/Screenshots/Screenshot_1.png"}: the device's media
 * store gets a new image (added now) and tells its observers, as when the user takes a screenshot.
 */
public class AddImage implements HostAction {

    /** The media store: answers a query with its images, the newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each row is {path, display name, date_added seconds}, appended in add order.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Selection, its arguments and the sort order are ignored: every row comes back, in
         * reverse add order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = ROWS.size() - 1; i >= 0; i--) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // DATA gets the path, DISPLAY_NAME gets the file name, and any other requested
                    // column gets the date_added seconds.
                    row.add(column, ROWS.get(i)[MediaStore.Images.ImageColumns.DATA.equals(column) ? 0
                            : MediaStore.Images.ImageColumns.DISPLAY_NAME.equals(column) ? 1 : 2]);
                }
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The application context the provider was last set up for; a different one clears the rows
     * and registers the provider again.
     */
    private static Context sApp;

    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        String path = step.getString("path");
        // Without "added", date_added is the current time in seconds, the milliseconds divided by
        // 1000.
        add(ctx.app, path, step.optLong("added", System.currentTimeMillis() / 1000));
        ctx.out.println("media store: added " + path);
    }

    /** addedSeconds: the image's date_added (seconds, as the media store keeps it). */
    public static void add(Context context, String path, long addedSeconds) {
        if (sApp != context.getApplicationContext()) {
            sApp = context.getApplicationContext();
            MediaStoreProvider.ROWS.clear();
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
        // The display name is what follows the last slash: ".../Screenshots/Screenshot_1.png"
        // gives "Screenshot_1.png"; a path with no slash is used whole, since lastIndexOf gives -1
        // and -1 + 1 is 0.
        MediaStoreProvider.ROWS.add(new Object[]{path, path.substring(path.lastIndexOf('/') + 1), addedSeconds});
        context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }
}
