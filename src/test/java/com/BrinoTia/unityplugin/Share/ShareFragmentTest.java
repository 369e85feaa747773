/*
 * Robolectric tests of ShareFragment. After SetUp attaches it to UnityPlayer.currentActivity, each
 * Share call starts a chooser wrapping an ACTION_SEND or ACTION_SEND_MULTIPLE intent, with files
 * turned into content URIs by FileProvider under the given authority. When the chooser's result
 * comes back, the fragment reports true or false to the Unity object and method given to SetUp,
 * which the tests read from the UnitySendMessage log.
 */
package com.BrinoTia.unityplugin.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
    private static final String AUTHORITY = "com.BrinoTia.unityplugin.fileprovider";
    /**
     * Expected URI prefix: the authority, then the name of the provider's external-path root, then
     * the file's path below external storage.
     */
    private static final String CONTENT = "content://" + AUTHORITY + "/external/";
    private Activity activity;
    private ShareFragment share;

    @Before
    public void attach() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        share = new ShareFragment();
        share.SetUp(AUTHORITY, "ShareManager", "OnShared");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String file(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // Makes an empty file, creating its folders, and returns its absolute path.
        new FileOutputStream(file).close();
        return file.getPath();
    }

    /** The shared intent inside the chooser that was started, after checking the chooser's title. */
    private Intent shared(String title) {
        // Peeking leaves the chooser queued, so a test that starts a second one must first take
        // this one off.
        Intent chooser = shadowOf(activity).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Shares a text and, if picked, fires the chooser's pick callback as if the player chose a
     * target. It then delivers resultCode as the chooser's result and gives back the newest Unity
     * message.
     */
    private String unityGot(boolean picked, int resultCode) throws IntentSender.SendIntentException {
        share.ShareText("Beat my score", "Share with");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        if (picked)
            chooser.<IntentSender>getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER).sendIntent(activity, 0, null, null, null);
        // Lets whatever the sent IntentSender triggered run before the result arrives, so the
        // fragment learns of the pick first.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(chooser, resultCode, null);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("UnitySendMessage");
        // Takes the last entry, since a test calling this twice leaves the earlier message in the
        // log.
        return sent.get(sent.size() - 1).msg;
    }

    @Test
    public void setUpAddsTheFragmentToUnitysActivityUnderItsTag() {
        assertSame(share, activity.getFragmentManager().findFragmentByTag(ShareFragment.TAG));
        ShareFragment plain = new ShareFragment();
        // SetUp with only the authority also attaches, and the newer fragment is the one found
        // under TAG.
        plain.SetUp(AUTHORITY);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(plain, activity.getFragmentManager().findFragmentByTag(ShareFragment.TAG));
    }

    @Test
    public void shareTextOpensAChooserForPlainText() {
        share.ShareText("Beat my score", "Share with");
        Intent sent = shared("Share with");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Beat my score", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSingleFileSendsItsReadableContentUri() throws IOException {
        share.ShareSingleFile(file("Shots/a b.png"), "image/png", "Look", "Send shot");
        Intent sent = shared("Send shot");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        assertEquals("Look", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The space is percent-encoded, and the path is taken relative to external storage.
        assertEquals(Uri.parse(CONTENT + "Shots/a%20b.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareMultipleFilesSendsOneUriPerPathInOrderAndNoneForAnEmptyArray() throws IOException {
        share.ShareMultipleFileOfSameFileType(new String[] {file("b.png"), file("Shots/a.png")}, "image/png", "Both", "Send all");
        Intent sent = shared("Send all");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("image/png", sent.getType());
        assertEquals("Both", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList(Uri.parse(CONTENT + "b.png"), Uri.parse(CONTENT + "Shots/a.png")),
                sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Takes the first chooser off the queue so that shared peeks the second.
        shadowOf(activity).getNextStartedActivity();
        share.ShareMultipleFileOfSameFileType(new String[0], "image/png", "None", "Send none");
        // An empty array still opens a chooser, with an empty stream list.
        assertEquals(new ArrayList<Uri>(), shared("Send none").getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anAcceptedChooserReportsTrueToUnity() throws IntentSender.SendIntentException {
        assertEquals("ShareManager.OnShared(true)", unityGot(false, Activity.RESULT_OK));
    }

    @Test
    public void aPickedTargetReportsTrueThoughItAnswersCancelAndAClosedChooserFalse() throws IntentSender.SendIntentException {
        assertEquals("ShareManager.OnShared(true)", unityGot(true, Activity.RESULT_CANCELED));
        assertEquals("ShareManager.OnShared(false)", unityGot(false, Activity.RESULT_CANCELED));
    }
}
