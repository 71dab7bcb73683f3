/*
 * Checks the screenshot listener by adding images through the AddImage start action and recording
 * each path the manager reports. A new screenshot path is reported once even when added twice. A
 * camera photo, a screenshot whose added time is an hour old, and anything added after stopListen
 * are not reported. Each addition idles the main looper so the manager's change notifications run
 * before the assertions.
 */
package com.fendalia.modules.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fendalia.start.actions.AddImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenShotListenManagerTest {

    /**
     * Paths in report order; the listener appends to it.
     */
    private final List<String> shots = new ArrayList<>();
    private ScreenShotListenManager manager;

    @Before
    public void setUp() {
        manager = ScreenShotListenManager.newInstance(RuntimeEnvironment.getApplication());
        manager.setListener(shots::add);
    }

    private void addImage(String path, long addedSeconds) {
        AddImage.add(RuntimeEnvironment.getApplication(), path, addedSeconds);
        // Change notifications are delivered on the main looper, so idling runs the manager's
        // handling before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsANewScreenshotOnce() {
        manager.startListen();
        long now = System.currentTimeMillis() / 1000;
        String path = "/sdcard/Pictures/Screenshots/Screenshot_20240101.png";
        addImage(path, now);
        // The same path added again with the same time must not produce a second report.
        addImage(path, now);
        assertEquals(List.of(path), shots);
    }

    @Test
    public void ignoresOtherAndOlderImagesAndStopsListening() {
        manager.startListen();
        long now = System.currentTimeMillis() / 1000;
        addImage("/sdcard/DCIM/Camera/IMG_0001.jpg", now);
        // Added 3600 seconds, one hour, before now, so it is too old to count as a new screenshot.
        addImage("/sdcard/Pictures/Screenshots/old_screenshot.png", now - 3600);
        manager.stopListen();
        // A second stopListen on a stopped manager must not throw.
        manager.stopListen();
        // Added a second after now to a screenshots folder, so only the stopped listener keeps it
        // out of the list.
        addImage("/sdcard/Pictures/Screenshots/Screenshot_2.png", now + 1);
        assertEquals(List.of(), shots);
    }
}
