/*
 * Launches MainActivity either against a local PlatformServer or with none, and checks each launch
 * path. It covers the once-per-version file clearing, the no-network dialog and its retry,
 * UpdateManager's dialog, and starting the game. The update check is real HTTP on another thread,
 * so tests poll with TestSupport.waitUntil while idling the main looper. The game counts as
 * started once MainActivity is finishing, and sameVersionStartsTheGame also checks that
 * AppActivity was launched.
 */
package com.selvalin.h5game.greatMasterApp_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set only by tests that need an update server. It is stopped after each test so the next one
     * can bind port 18089 again.
     */
    private PlatformServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity launchAndWaitASecond() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by one second, running anything posted with a delay up
        // to then. The HTTP answer may still be pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void assertGameStarted(MainActivity activity) throws InterruptedException {
        // Polls because startGame is reached from an HTTP callback that arrives at no fixed time.
        TestSupport.waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunOfAVersionDeletesOldFilesAndALaterRunKeepsThem() {
        // The first create removes the whole greatMaster folder. The second create keeps the
        // re-created folder even though it exists both times, so the choice depends on state left
        // by the first run.
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "greatMaster/a");
        assertTrue(old.mkdirs());
        Robolectric.buildActivity(MainActivity.class).create();
        assertFalse(old.getParentFile().exists());

        assertTrue(old.mkdirs());
        Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(old.exists());
    }

    @Test
    public void noNetworkShowsTheDialogAndRetryChecksAgain() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, launch shows the network dialog instead of checking for
        // an update.
        shadowOf(cm).setDefaultNetworkActive(false);
        MainActivity activity = launchAndWaitASecond();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.check_net_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.check_net_btn),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // A retry while still offline shows a new dialog, not the old one reopened.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());

        // Once the network is back, retry leads on to the game.
        shadowOf(cm).setDefaultNetworkActive(true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertGameStarted(activity);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhichOpensTheDownload() throws Exception {
        // The server answers versionCode 2 with this download address. 2 is newer than the
        // installed 1, so the dialog shows and the activity stays open.
        server = new PlatformServer(18089, 2, "http://127.0.0.1:18089/download");
        MainActivity activity = launchAndWaitASecond();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_title), shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());

        // The update button fires a view intent whose data is exactly the address from the server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18089/download", download.getDataString());
    }

    @Test
    public void goingOnFromTheUpdateDialogStartsTheGame() throws Exception {
        server = new PlatformServer(18089, 2, "http://127.0.0.1:18089/download");
        MainActivity activity = launchAndWaitASecond();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertGameStarted(activity);
    }

    @Test
    public void sameVersionStartsTheGame() throws Exception {
        server = new PlatformServer(18089, 1, "http://127.0.0.1:18089/download");
        MainActivity activity = launchAndWaitASecond();
        assertGameStarted(activity);
        // No dialog is ever built when the version is not newer.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(AppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noUpdateServerStartsTheGame() throws InterruptedException {
        MainActivity activity = launchAndWaitASecond();
        assertGameStarted(activity);
    }
}
