/*
 * Exercises the multi-process key/value provider end to end under Robolectric. The provider is
 * registered under the authority from resources, values go in through the editor chain, and they
 * come back through the typed getters. A raw ContentResolver query with the all-type URI checks
 * the type name stored for each key, and a second editor from the static edit(context) removes a
 * single key. The second test writes into the backing SharedPreferences file first and builds a
 * content URI before the provider exists, then expects the provider to serve those earlier values.
 */
package com.fendalia.modules.commonservice.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.fendalia.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job: the multi-process key/value provider through a ContentResolver and its static client API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiProcessSharedProviderTest {

    @Test
    public void putGetQueryAllRemoveClear() {
        Context context = RuntimeEnvironment.getApplication();
        // The provider must be registered under this authority before any shared access, because
        // reads and writes go through the ContentResolver to it.
        Robolectric.setupContentProvider(MultiProcessSharedProvider.class,
                context.getString(R.string.multi_process_shared_provider_auth));
        MultiProcessSharedProvider.MultiProcessShared shared = MultiProcessSharedProvider.getMultiprocessShared(context);

        // 1L << 40 is 1099511627776, which is beyond int range, so the long path must keep all 64
        // bits.
        shared.edit().putString("s", "text").putLong("l", 1L << 40).putBoolean("b", true).putInt("i", 7)
                .putFloat("f", 2.5f).apply();
        assertEquals("text", shared.getString("s", null));
        assertEquals(1L << 40, shared.getLong("l", 0));
        assertTrue(shared.getBoolean("b", false));
        assertEquals(7, shared.getInt("i", 0));
        assertEquals(2.5f, shared.getFloat("f", 0f), 0f);
        assertEquals("none", shared.getString("missing", "none"));

        Map<String, String> types = new HashMap<>();
        // Key "any" with ALL_TYPE asks for every entry; column 0 holds the key and column 2 the
        // type name read below.
        try (Cursor c = context.getContentResolver().query(MultiProcessSharedProvider.getContentUri(context, "any",
                MultiProcessSharedProvider.ALL_TYPE), null, null, null, null)) {
            while (c.moveToNext()) {
                types.put(c.getString(0), c.getString(2));
            }
        }
        assertEquals("string", types.get("s"));
        assertEquals("long", types.get("l"));
        assertEquals("boolean", types.get("b"));
        assertEquals("integer", types.get("i"));
        assertEquals("float", types.get("f"));

        // A separate editor from the static entry point writes to the same store that the shared
        // view reads.
        MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.edit(context);
        editor.remove("s");
        editor.apply();
        assertEquals("gone", shared.getString("s", "gone"));
        assertEquals(7, shared.getInt("i", 0));

        // The assertions expect clear() on its own to empty the store, so the defaults come back
        // for "i" and "b".
        shared.edit().clear();
        assertEquals(0, shared.getInt("i", 0));
        assertFalse(shared.getBoolean("b", false));
    }

    @Test
    public void valuesStoredEarlierAreReadWhenTheUriIsBuiltBeforeTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so these values are stored before the provider is set up.
        context.getSharedPreferences("multi_process_config", Context.MODE_PRIVATE).edit()
                .putString("early", "kept").putInt("count", 3).commit();
        MultiProcessSharedProvider.getContentUri(context, "early", MultiProcessSharedProvider.STRING_TYPE);
        Robolectric.setupContentProvider(MultiProcessSharedProvider.class,
                context.getString(R.string.multi_process_shared_provider_auth));
        MultiProcessSharedProvider.MultiProcessShared shared = MultiProcessSharedProvider.getMultiprocessShared(context);

        assertEquals("kept", shared.getString("early", null));
        assertEquals(3, shared.getInt("count", 0));
    }
}
