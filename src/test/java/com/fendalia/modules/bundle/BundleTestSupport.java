/*
 * Shared helpers for the bundle and app-manager tests. They provide a test Application with a
 * React host, JsSide start-up, singleton reset plus BundleManager init, and polling of the main
 * looper. They also write package folders or zips whose manifests come from `manifest`. The usual
 * order in a test's setup is `initBundleManager` first, then `startJs`. That way the modules see
 * the freshly initialised BundleManager.
 */
package com.fendalia.modules.bundle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReadableMap;
import com.fendalia.modules.appmanager.AppManagerPackage;
import com.fendalia.modules.gecko.GeckoManager;
import com.fendalia.start.JsSide;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test helpers: fresh singletons, waiting on worker threads, package files. */
public class BundleTestSupport {
    public static final String BUNDLE_JS = "var img={httpServerLocation:\"/assets/img\",name:\"logo\"};\n";

    /** An application whose React host registers BundlePackage and AppManagerPackage and names common.android.bundle, as MainApplication does. */
    public static class App extends Application implements ReactApplication {
        private final ReactNativeHost mHost = new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.asList(new BundlePackage(), new AppManagerPackage());
            }

            @Override
            protected String getBundleAssetName() {
                return "common.android.bundle";
            }
        };

        @Override
        public ReactNativeHost getReactNativeHost() {
            return mHost;
        }
    }

    public static JsSide startJs(Application app) {
        // The instance manager comes from the application's React host, so modules see the
        // packages registered there.
        JsSide js = new JsSide(((ReactApplication) app).getReactNativeHost().getReactInstanceManager(), null);
        js.start();
        return js;
    }

    /** The data of the only ON_NATIVE_HOT_UPGRADE_FINISHED event, once it came. */
    public static Map<String, Object> awaitHotUpgradeEvent(JsSide js) throws InterruptedException {
        // The result of await is ignored. If no event arrives within the limit, the list is empty
        // and the size check fails with "events: 0". Two or more events fail the same way.
        await(() -> !js.events("ON_NATIVE_HOT_UPGRADE_FINISHED").isEmpty());
        List<JsSide.Emitted> events = js.events("ON_NATIVE_HOT_UPGRADE_FINISHED");
        if (events.size() != 1) {
            throw new AssertionError("events: " + events.size());
        }
        return ((ReadableMap) events.get(0).data).toHashMap();
    }

    /** Fresh singletons and BundleManager.init, with its folder cleanup run to its end. */
    public static void initBundleManager(Context context) throws Exception {
        resetSingletons();
        BundleManager.getInstance().init(context);
        // SERIAL_EXECUTOR runs tasks one at a time in order. This latch therefore opens only once
        // the tasks queued before it, including init's cleanup, have finished. The 10 s timeout
        // result is not checked.
        CountDownLatch cleaned = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(cleaned::countDown);
        cleaned.await(10, TimeUnit.SECONDS);
        // Idling the main looper delivers anything that finished background work posted back to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void resetSingletons() throws Exception {
        // Setting each static sInstance to null makes the next getInstance build a new object.
        for (Class<?> c : new Class<?>[] {BundleManager.class, GeckoManager.class}) {
            Field field = c.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of a main-looper idle, a check and a 50 ms sleep, so at most 10 s. It
        // returns false on timeout and never throws.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * For example, manifest("home", "1.0.2", "common-1") gives name home, bundle_version 1.0.2,
     * hash "home-1.0.2", apply_common_hash "common-1" and apply_common_version 1.0.1.
     */
    public static String manifest(String app, String bundleVersion, String applyCommonHash) {
        return "{\"name\":\"" + app + "\",\"bundle_version\":\"" + bundleVersion + "\",\"hash\":\"" + app
                + "-" + bundleVersion + "\",\"apply_common_hash\":\"" + applyCommonHash
                + "\",\"apply_common_version\":\"1.0.1\"}";
    }

    /** A package folder: <app>.android.bundle and manifest.json. */
    public static File writePackage(File dir, String app, String manifest) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, app + ".android.bundle").toPath(), BUNDLE_JS.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "manifest.json").toPath(), manifest.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** The same package as a zip. */
    public static File zipPackage(File zip, String app, String manifest) throws Exception {
        // Entries sit at the zip root, the same layout as writePackage's folder.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(app + ".android.bundle"));
            out.write(BUNDLE_JS.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("manifest.json"));
            out.write(manifest.getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }
}
