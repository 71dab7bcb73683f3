package com.fendalia.modules.commonservice.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.fendalia.R;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiProcessSharedProvider extends ContentProvider {
    private static final String KEY = "key";
    private static final String TYPE = "type";
    /**
     * These type names are the second path segment of content URIs; the value "all" selects the
     * dump-everything branch of query.
     */
    public static final String BOOLEAN_TYPE = "boolean";
    public static final String ALL_TYPE = "all";
    public static final String FLOAT_TYPE = "float";
    public static final String LONG_TYPE = "long";
    public static final String STRING_TYPE = "string";
    public static final String INT_TYPE = "integer";
    /**
     * Column names of the cursor returned by the "all" query.
     */
    private static final String KEY_COLUMN = "key_column";
    private static final String VALUE_COLUMN = "value_column";
    private static final String TYPE_COLUMN = "type_column";
    private static final String SP_CONFIG_NAME = "multi_process_config";
    /**
     * Code the matcher returns for any two-segment path; delete, insert and query reject every
     * other URI.
     */
    private static final int MATCH_DATA = 65536;
    /**
     * sMatcher, sBaseUri and sShareAuthority are set together by init and shared by every instance
     * and caller in the process.
     */
    private static UriMatcher sMatcher;
    public static Uri sBaseUri;
    /**
     * In-memory copy of the preference file, filled by loadValues and kept in step by insert and
     * delete; single-key queries read only this map.
     */
    private Map<String, Object> mContentValues = new ConcurrentHashMap();
    private SharedPreferences mSharedPreferences;
    /**
     * Lazily created by getMultiprocessShared.
     */
    private static MultiProcessShared sInstance;
    public static String sShareAuthority;

    public MultiProcessSharedProvider() {
    }

    private void notifyContentChanged(Uri uri) {
        // Observers registered for this URI are told that the stored value changed.
        this.getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Opens the preference file once and reuses it; synchronized so concurrent first calls share
     * one instance. The file name equals SP_CONFIG_NAME, and API 11 and later open it with mode 4
     * instead of 0.
     */
    private synchronized SharedPreferences getMultiProcessSharedPreferences() {
        if (this.mSharedPreferences == null) {
            byte mode = 0;
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 11) {
                mode = 4;
            }

            this.mSharedPreferences = this.getContext().getApplicationContext().getSharedPreferences("multi_process_config", mode);
        }

        return this.mSharedPreferences;
    }

    private static void init(Context context) throws IllegalStateException {
        // The authority comes from a string resource; an empty one aborts with
        // IllegalStateException, which onCreate and getContentUri both catch.
        sShareAuthority = context.getString(R.string.multi_process_shared_provider_auth);
        if (TextUtils.isEmpty(sShareAuthority)) {
            throw new IllegalStateException("Must Set MultiProcessSharedProvider Authority");
        } else {
            if (Logger.debug()) {
                Logger.d("MultiProcessSharedProvider", sShareAuthority);
            }

            sMatcher = new UriMatcher(-1);
            sMatcher.addURI(sShareAuthority, "*/*", 65536);
            sBaseUri = Uri.parse("content://" + sShareAuthority);
        }
    }

    /**
     * init runs only while the static matcher is still unset in this process (getContentUri may
     * have run it first). loadValues fills this instance's cache every time.
     */
    public boolean onCreate() {
        if (sMatcher == null) {
            try {
                if (Logger.debug()) {
                    Logger.d("MultiProcessSharedProvider", "init form onCreate");
                }

                init(this.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        this.loadValues();

        try {
            Log.d("MultiPushprovider", "MultiPushProvider onCreate");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    public String getType(Uri uri) {
        // Every URI gets the same MIME type.
        return "vnd.android.cursor.item/vnd." + sShareAuthority + ".item";
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (sMatcher.match(uri) != 65536) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        } else {
            try {
                // commit writes synchronously, so the file is empty before observers are notified.
                // The whole file is cleared whatever key the URI names, and the method returns 0
                // even on success.
                this.getMultiProcessSharedPreferences().edit().clear().commit();
                this.mContentValues.clear();
                // Only the placeholder key/type URI is notified, not each removed key.
                this.notifyContentChanged(getContentUri(this.getContext(), "key", "type"));
            } catch (Exception e) {
                ;
            }

            return 0;
        }
    }

    public Uri insert(Uri uri, ContentValues values) {
        if (sMatcher.match(uri) != 65536) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        } else {
            try {
                // The editor is opened lazily, so a batch with nothing new writes nothing to the
                // file.
                SharedPreferences.Editor editor = null;

                for (Iterator<Map.Entry<String, Object>> it = values.valueSet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Object> entry = it.next();
                    Object value = entry.getValue();
                    String key = entry.getKey();
                    if (Logger.debug()) {
                        Logger.d("PushService", "MultiProcessShareProvider insert key = " + key + " value = " + String.valueOf(value));
                    }

                    // Values equal to the cached ones are not written again
                    boolean shouldInsert = true;
                    // A null value marks a removal; the cache never holds nulls, which
                    // ConcurrentHashMap would reject.
                    if (value == null) {
                        this.mContentValues.remove(key);
                    } else {
                        Object oldV = this.mContentValues.get(key);
                        // For example, putting ("count", 3) while the cache holds Integer 3 skips
                        // both the write and the notification, but Long 3L is not equal to Integer
                        // 3 and is written.
                        if (oldV != null && oldV.equals(value)) {
                            shouldInsert = false;
                        } else {
                            this.mContentValues.put(key, value);
                        }
                    }

                    if (shouldInsert) {
                        if (Logger.debug()) {
                            Logger.d("PushService", "MultiProcessShareProvider reallly insert key = " + key + " value = " + (value != null ? value.toString() : "null"));
                        }

                        if (editor == null) {
                            editor = this.getMultiProcessSharedPreferences().edit();
                        }

                        if (value == null) {
                            editor.remove(key);
                        } else if (value instanceof String) {
                            editor.putString(key, (String) value);
                            this.notifyContentChanged(getContentUri(this.getContext(), key, "string"));
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                            this.notifyContentChanged(getContentUri(this.getContext(), key, "boolean"));
                        } else if (value instanceof Long) {
                            editor.putLong(key, (Long) value);
                            this.notifyContentChanged(getContentUri(this.getContext(), key, "long"));
                        } else if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                            this.notifyContentChanged(getContentUri(this.getContext(), key, "integer"));
                        } else {
                            // A type outside the five supported ones throws, which the outer catch
                            // swallows; the loop stops there and the editor, including edits
                            // staged earlier in this call, is not applied.
                            if (!(value instanceof Float)) {
                                throw new IllegalArgumentException("Unsupported type " + uri);
                            }
                            editor.putFloat(key, (Float) value);
                            this.notifyContentChanged(getContentUri(this.getContext(), key, "float"));
                        }
                    }
                }

                if (editor != null) {
                    // apply writes in the background on API 9 and later; commit is used below
                    // that.
                    if (Build.VERSION.SDK_INT > 8) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                ;
            }

            // Returns null whether or not the write went through.
            return null;
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (sMatcher.match(uri) != 65536) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        } else {
            MatrixCursor cursor = null;
            try {
                // Segment 1 is the type; "all" returns every stored entry, read from the
                // preference file rather than from the cache.
                if ("all".equals((String) uri.getPathSegments().get(1))) {
                    Map datas = this.getMultiProcessSharedPreferences().getAll();
                    cursor = new MatrixCursor(new String[]{"key_column", "value_column", "type_column"});

                    for (Object o : datas.entrySet()) {
                        Map.Entry entry = (Map.Entry) o;
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        MatrixCursor.RowBuilder b = cursor.newRow();
                        // A value matching none of the checks below keeps the "string" label.
                        String valueType = "string";
                        if (!(value instanceof String)) {
                            if (value instanceof Boolean) {
                                valueType = "boolean";
                                // Booleans are passed through the cursor as 1 or 0
                                value = (Boolean) value ? 1 : 0;
                            } else if (value instanceof Integer) {
                                valueType = "integer";
                            } else if (value instanceof Long) {
                                valueType = "long";
                            } else if (value instanceof Float) {
                                valueType = "float";
                            }
                        }

                        b.add(key);
                        b.add(value);
                        b.add(valueType);
                    }
                } else {
                    // Segment 0 is the key; the type segment is ignored and the cached value is
                    // returned as stored, so the typed getter decides how to read it. For example,
                    // a Long 5 read through getInt arrives as c.getInt(0) = 5.
                    String key = (String) uri.getPathSegments().get(0);
                    // A missing key yields a null cursor, which each value helper turns into the
                    // caller's default.
                    if (!this.mContentValues.containsKey(key)) {
                        return null;
                    }

                    // One-column, one-row cursor named after the key; the helpers read column 0.
                    cursor = new MatrixCursor(new String[]{key});
                    MatrixCursor.RowBuilder b = cursor.newRow();
                    Object v = this.mContentValues.get(key);
                    if (v instanceof Boolean) {
                        // Same 1/0 encoding as the "all" branch, matched by the > 0 test in
                        // getBooleanValue.
                        v = (Boolean) v ? 1 : 0;
                    }

                    if (Logger.debug()) {
                        Logger.d("PushService", "MultiProcessShareProvider reallly get key = " + key + " value = " + v.toString());
                    }

                    b.add(v);
                }
            } catch (Exception e) {
            }

            // An exception while building leaves the cursor null or only partly filled, and that
            // cursor is what is returned.
            return cursor;
        }
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not supported; writes go through insert.
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("rawtypes")
    private void loadValues() {
        // Copies every stored entry into the cache; onCreate calls it after init has run or been
        // skipped.
        SharedPreferences multiprocess = this.getMultiProcessSharedPreferences();
        if (multiprocess == null) {
            return;
        }

        for (Object o : multiprocess.getAll().entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            this.mContentValues.put(key, value);
        }
    }

    /**
     * The five value helpers share one pattern: a null or empty cursor, or any Throwable while
     * reading, gives the default, and a non-null cursor is closed in finally on every path.
     */
    private static String getStringValue(Cursor c, String defaultValue) {
        if (c == null) {
            return defaultValue;
        } else {
            try {
                if (c.moveToFirst()) {
                    return c.getString(0);
                }
            } catch (Throwable e) {
                return defaultValue;
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        ;
                    }
                }

            }

            return defaultValue;
        }
    }

    private static boolean getBooleanValue(Cursor c, boolean defaultValue) {
        if (c == null) {
            return defaultValue;
        } else {
            try {
                if (c.moveToFirst()) {
                    // Booleans travel as 1 or 0, so any positive int reads as true.
                    return c.getInt(0) > 0;
                }
            } catch (Throwable e) {
                return defaultValue;
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        ;
                    }
                }

            }

            return defaultValue;
        }
    }

    private static int getIntValue(Cursor c, int defaultValue) {
        if (c == null) {
            return defaultValue;
        } else {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } catch (Throwable e) {
                return defaultValue;
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        ;
                    }
                }

            }

            return defaultValue;
        }
    }

    private static long getLongValue(Cursor c, long defaultValue) {
        if (c == null) {
            return defaultValue;
        } else {
            try {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            } catch (Throwable e) {
                return defaultValue;
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        ;
                    }
                }

            }

            return defaultValue;
        }
    }

    private static float getFloatValue(Cursor c, float defaultValue) {
        if (c == null) {
            return defaultValue;
        } else {
            try {
                if (c.moveToFirst()) {
                    return c.getFloat(0);
                }
            } catch (Throwable e) {
                return defaultValue;
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        ;
                    }
                }

            }

            return defaultValue;
        }
    }

    /**
     * Each call returns a fresh Editor with its own empty batch.
     */
    public static Editor edit(Context context) {
        return new Editor(context);
    }

    /**
     * Lazily built singleton under the class lock; later calls ignore their context argument.
     */
    public static synchronized MultiProcessShared getMultiprocessShared(Context context) {
        if (sInstance == null) {
            sInstance = new MultiProcessShared(context);
        }

        return sInstance;
    }

    public static final synchronized Uri getContentUri(Context context, String key, String type) {
        if (sBaseUri == null) {
            try {
                if (Logger.debug()) {
                    Logger.d("MultiProcessSharedProvider", "init form getContentUri");
                }

                init(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return sBaseUri.buildUpon().appendPath(key).appendPath(type).build();
    }

    /**
     * Read side: each getter queries the provider with the matching type segment and decodes the
     * one-column cursor, and any Throwable from the query or the decoding returns the default.
     */
    public static class MultiProcessShared {
        private Context mContext;

        private MultiProcessShared(Context context) {
            // Keeps the application context, so holding the singleton does not hold on to the
            // caller's context.
            this.mContext = context.getApplicationContext();
            if (Logger.debug()) {
                Logger.d("PushService", "MultiProcessShared create");
            }

        }

        public Editor edit() {
            return new Editor(this.mContext);
        }

        public String getString(String key, String defaultValue) {
            try {
                return MultiProcessSharedProvider.getStringValue(this.mContext.getContentResolver().query(MultiProcessSharedProvider.getContentUri(this.mContext, key, "string"), null, null, null, null), defaultValue);
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        public long getLong(String key, long defaultValue) {
            try {
                return MultiProcessSharedProvider.getLongValue(this.mContext.getContentResolver().query(MultiProcessSharedProvider.getContentUri(this.mContext, key, "long"), null, null, null, null), defaultValue);
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        public float getFloat(String key, float defaultValue) {
            try {
                return MultiProcessSharedProvider.getFloatValue(this.mContext.getContentResolver().query(MultiProcessSharedProvider.getContentUri(this.mContext, key, "float"), null, null, null, null), defaultValue);
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            try {
                return MultiProcessSharedProvider.getBooleanValue(this.mContext.getContentResolver().query(MultiProcessSharedProvider.getContentUri(this.mContext, key, "boolean"), null, null, null, null), defaultValue);
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        public int getInt(String key, int defaultValue) {
            try {
                return MultiProcessSharedProvider.getIntValue(this.mContext.getContentResolver().query(MultiProcessSharedProvider.getContentUri(this.mContext, key, "integer"), null, null, null, null), defaultValue);
            } catch (Throwable e) {
                return defaultValue;
            }
        }
    }

    /**
     * Write side: puts and removals are staged in one ContentValues and sent together by apply as
     * a single insert, while clear goes to the provider at once.
     */
    public static class Editor {
        Context mContext;
        /**
         * Staged values are not reset after apply, so a reused Editor sends them again; insert
         * then skips those equal to the cache.
         */
        private ContentValues mValues = new ContentValues();

        private Editor(Context context) {
            this.mContext = context.getApplicationContext();
        }

        public synchronized void apply() {
            try {
                // The placeholder key "key" and type "type" only serve to match the provider's
                // two-segment pattern; insert reads the real keys from the batch.
                this.mContext.getContentResolver().insert(MultiProcessSharedProvider.getContentUri(this.mContext, "key", "type"), this.mValues);
            } catch (Throwable e) {
                ;
            }

        }

        public synchronized void commit() {
            this.apply();
        }

        public Editor putString(String key, String value) {
            this.mValues.put(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            this.mValues.put(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            this.mValues.put(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            this.mValues.put(key, value);
            return this;
        }

        public Editor putFloat(String key, float value) {
            this.mValues.put(key, value);
            return this;
        }

        public void remove(String key) {
            // A null entry tells insert to remove the key from both the cache and the file.
            this.mValues.putNull(key);
        }

        public void clear() {
            try {
                // Runs immediately and wipes the whole file, independent of staged values and of
                // apply.
                this.mContext.getContentResolver().delete(MultiProcessSharedProvider.getContentUri(this.mContext, "key", "type"), null, null);
            } catch (Throwable e) {
                ;
            }

        }
    }
}
