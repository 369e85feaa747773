/*
 * Runs one session as a Unity game script would, printing each step. FileFragment asks for storage
 * permission, which is granted, so the folder is made and reported. ShareFragment then shares a
 * text, one file from that folder, and the same file as a list. Each chooser is answered as a
 * player picking a target that cancels, which the fragment reports to Unity as true.
 */
package com.BrinoTia.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.BrinoTia.unityplugin.Fileutils.FileFragment;
import com.BrinoTia.unityplugin.Share.ShareFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The example: plays Unity's part, as a game script would, and prints what the plug-in started and
 * what Unity got. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** Prints the chooser that the plug-in started; the player picks a target, which answers with a cancel. */
    private void answerChooser() throws IntentSender.SendIntentException {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("started: chooser \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\" around " + shared + shared.getExtras());
        // Fires the pick callback, as a player choosing a target would.
        chooser.<IntentSender>getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER).sendIntent(game, 0, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The target answers cancel; the earlier pick is what makes the fragment report true.
        shadowOf(game).receiveResult(chooser, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void run() throws IOException, IntentSender.SendIntentException {
        // Sends log output, including each logged UnitySendMessage, to the console.
        ShadowLog.stream = System.out;
        // Must precede SetUp, which attaches each fragment to this activity.
        UnityPlayer.currentActivity = game;

        FileFragment files = new FileFragment();
        files.SetUp("FileManager", "OnFolderCreated");
        shadowOf(Looper.getMainLooper()).idle(); // Unity calls again on a later frame
        System.out.println("CreateFolder returned \"" + files.CreateFolder("Screenshots/Day1") + "\"");
        // The permission request the fragment started; CreateFolder returned an empty string
        // because permission was missing.
        Intent ask = shadowOf(game).getNextStartedActivity();
        System.out.println("started: " + ask.getAction() + "; the player grants it");
        // Granted before the result is delivered, so the fragment's callback finds it held and
        // makes Screenshots/Day1.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(game).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {PackageManager.PERMISSION_GRANTED}));

        File shot = new File(Environment.getExternalStorageDirectory(), "Screenshots/Day1/shot.png");
        // Needs the folder made by the granted callback; without it FileOutputStream throws
        // FileNotFoundException.
        new FileOutputStream(shot).close();

        ShareFragment share = new ShareFragment();
        share.SetUp("com.BrinoTia.unityplugin.fileprovider", "ShareManager", "OnShareResult");
        shadowOf(Looper.getMainLooper()).idle();
        share.ShareText("I scored 120!", "Share score");
        answerChooser();
        share.ShareSingleFile(shot.getPath(), "image/png", "My screenshot", "Share screenshot");
        answerChooser();
        // Even a single path goes through the multiple-file share.
        share.ShareMultipleFileOfSameFileType(new String[] {shot.getPath()}, "image/png", "All my shots", "Share screenshots");
        answerChooser();
    }
}
