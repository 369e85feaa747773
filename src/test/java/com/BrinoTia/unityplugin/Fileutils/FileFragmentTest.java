/*
 * Robolectric tests that drive FileFragment the way Unity would. SetUp attaches it to
 * UnityPlayer.currentActivity. CreateFolder then makes the folders at once when storage permission
 * is held. Otherwise it returns an empty string and requests the permission, and once that is
 * granted it makes the folders and reports the path through UnitySendMessage, whose calls the
 * tests read from the log under that tag.
 */
package com.BrinoTia.unityplugin.Fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileFragmentTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Activity activity;
    private FileFragment files;

    @Before
    public void attach() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SetUp takes no activity, so this must be set first for the fragment to land in this
        // activity.
        UnityPlayer.currentActivity = activity;
        files = new FileFragment();
        files.SetUp("FileManager", "OnFolder");
        // Runs what SetUp posted to the main thread, so the fragment is attached before any test
        // uses it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /** Answers the permission request that the activity started, as a player would. */
    private void answer(boolean grant) {
        // The fragment's permission request shows up as a started activity with the platform's
        // request action; taking it also removes it from the queue.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        if (grant)
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The result reaches the fragment's onRequestPermissionsResult through the activity, with
        // names and codes in the extras the platform uses.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    @Test
    public void setUpAddsTheFragmentToUnitysActivityUnderItsTag() {
        assertSame(files, activity.getFragmentManager().findFragmentByTag(FileFragment.TAG));
    }

    @Test
    public void withPermissionCreateFolderMakesEveryLevelAndReturnsThePath() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        assertEquals(folder("Shots/Day1").getPath(), files.CreateFolder("Shots/Day1"));
        assertTrue(folder("Shots/Day1").isDirectory());
        assertEquals("", files.CreateFolder(null));
    }

    @Test
    public void withoutPermissionTheFolderComesToUnityOnceGranted() {
        // Without permission nothing is made yet and the return value is empty; the path only
        // reaches Unity after the grant.
        assertEquals("", files.CreateFolder("Shots/Day1"));
        assertFalse(folder("Shots").exists());
        answer(true);
        assertTrue(folder("Shots/Day1").isDirectory());
        assertEquals("FileManager.OnFolder(" + folder("Shots/Day1").getPath() + ")",
                ShadowLog.getLogsForTag("UnitySendMessage").get(0).msg);
    }

    @Test
    public void aRefusedPermissionMakesNoFolderAndNoMessage() {
        assertEquals("", files.CreateFolder("Shots"));
        answer(false);
        assertFalse(folder("Shots").exists());
        assertTrue(ShadowLog.getLogsForTag("UnitySendMessage").isEmpty());
    }
}
