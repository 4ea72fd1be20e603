/*
 * Taps each button of the demo MainActivity and checks the channel calls and the demo-tag messages
 * that follow. A PlatformServer runs for every test because logins go over HTTP to it, and
 * waitUntil polls until the channel reports logged in. Each test starts with reset channel statics
 * and a cleared log, so positions such as get(0) refer to the tapped step.
 */
package com.selvalin.h5game.greatMasterApp_in.demo;

import static com.selvalin.h5game.greatMasterApp_in.TestSupport.channelCalls;
import static com.selvalin.h5game.greatMasterApp_in.TestSupport.exitStatusOf;
import static com.selvalin.h5game.greatMasterApp_in.TestSupport.idle;
import static com.selvalin.h5game.greatMasterApp_in.TestSupport.logged;
import static com.selvalin.h5game.greatMasterApp_in.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.selvalin.h5game.greatMasterApp_in.R;
import com.selvalin.h5game.greatMasterApp_in.TestSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.ChannelInterface;
import server.PlatformServer;

/** The channel demo, driven by tapping its buttons. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /**
     * The demo's own log tag, used for outcomes such as charge SUCCESS.
     */
    private static final String TAG = "JUNHAI_YOUYUN_TEST";
    private PlatformServer server;
    private MainActivity demo;

    @Before
    public void startDemo() throws Exception {
        // Every login the demo starts reaches the server, so that none is left retrying into a later test.
        server = new PlatformServer(18089, 1, "http://127.0.0.1:18089/download");
        TestSupport.resetChannel();
        // setup runs the whole start, so init and the lifecycle calls happen before the log is
        // cleared.
        demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLog.clear();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Lets the answers to logins still under way land in this test, not in the next one.
        Thread.sleep(200);
        // Idling delivers those late answers on the main looper before the server stops.
        idle();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Clicks a view by id, then runs whatever the click posted.
     */
    private void tap(int id) {
        demo.findViewById(id).performClick();
        idle();
    }

    private void loginThroughTheServer(int button) throws Exception {
        tap(button);
        // The server's answer comes back through the main looper, so this polls instead of
        // asserting at once.
        waitUntil(ChannelInterface::isLogined);
    }

    /**
     * Returns the last channel call, which after a server login is the onLoginRsp carrying the
     * body.
     */
    private static String lastLoginRsp() {
        List<String> calls = channelCalls();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void startInitsTheChannelShowsTheButtonsAndForwardsTheLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Button charge = controller.get().findViewById(R.id.charge);
        assertEquals(controller.get().getString(R.string.demo_charge), charge.getText().toString());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("init", "onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                channelCalls());
    }

    @Test
    public void loginSendsTheSessionToThePlatformServerAndCompletesWithItsLoginInfo() throws Exception {
        loginThroughTheServer(R.id.login);
        assertTrue(channelCalls().contains("login test"));
        // The server's body passes to onLoginRsp unchanged: uid test_test_user and a token of 64
        // lowercase hex digits.
        assertTrue(lastLoginRsp(), lastLoginRsp().matches(
                "onLoginRsp \\{\"code\":0,\"loginInfo\":\\{\"uid\":\"test_test_user\",\"token\":\"[0-9a-f]{64}\"}}"));
    }

    @Test
    public void loginWithNoServerOnlyLogsTheError() throws Exception {
        // Setting server to null keeps the after-test stop from running on a stopped server.
        server.stop();
        server = null;
        tap(R.id.login);
        // The JSON handler logs the failure under JsonHttpRH. The channel stays logged out, and
        // the last call is not an onLoginRsp.
        waitUntil(() -> !logged("JsonHttpRH").isEmpty());
        assertFalse(ChannelInterface.isLogined());
        assertFalse(lastLoginRsp().startsWith("onLoginRsp"));
    }

    @Test
    public void qqAndWechatLoginsHandTheServersAnswerOnAsItIs() throws Exception {
        loginThroughTheServer(R.id.qq_login);
        assertTrue(lastLoginRsp(), lastLoginRsp().startsWith("onLoginRsp {\"code\":0,\"loginInfo\":{\"uid\":\"test_qq_user\""));
        // Logs out between the two logins so the second wait needs the second answer, not the
        // first.
        ChannelInterface.onLoginRsp("{\"code\":1}");
        loginThroughTheServer(R.id.wechat_login);
        assertTrue(lastLoginRsp(), lastLoginRsp().startsWith("onLoginRsp {\"code\":0,\"loginInfo\":{\"uid\":\"test_wechat_user\""));
    }

    @Test
    public void logoutLogsInAgainOnlyAfterASuccessfulLogout() {
        // Each code gets its own round. Only 22 is followed by a fresh login, while AppActivity
        // logs in again after every code.
        for (int code : new int[]{22, 23, 24}) {
            ChannelInterface.logoutCode = code;
            ShadowLog.clear();
            tap(R.id.logout);
            assertEquals("logout", channelCalls().get(0));
            assertEquals(code == 22, channelCalls().contains("login test"));
        }
    }

    @Test
    public void switchAccountSwitchesOrLogsOutAndInWithoutSupport() {
        // With support, the demo calls switchAccount and logs success; without it, the demo logs
        // out and back in.
        tap(R.id.switch_account);
        assertEquals(Collections.singletonList("switchAccount"), channelCalls());
        assertTrue(logged(TAG).contains("switch account ok"));

        ChannelInterface.supportSwitchAccount = false;
        ShadowLog.clear();
        tap(R.id.switch_account);
        assertEquals(Arrays.asList("logout", "login test"), channelCalls());
    }

    @Test
    public void chargeIsUnpaidUnlessTheTestPays() throws Exception {
        loginThroughTheServer(R.id.login);
        tap(R.id.charge);
        // The charge line has an order id ending in digits. Unpaid by default, it logs FAIL;
        // setting paid makes the next charge log SUCCESS.
        assertTrue(channelCalls().get(channelCalls().size() - 1).matches(
                "charge charge_order_id_\\d+ 1 x100 charge currency name"));
        assertTrue(logged(TAG).contains("charge FAIL"));
        ChannelInterface.paid = true;
        tap(R.id.charge);
        assertTrue(logged(TAG).contains("charge SUCCESS"));
    }

    @Test
    public void buyLogsInFirstThenBuys() throws Exception {
        // Buy before login starts only a login. After the server answer, a second tap makes
        // exactly one buy, with an order id beginning 123.
        tap(R.id.buy);
        assertEquals(Collections.singletonList("login test"), channelCalls());
        waitUntil(ChannelInterface::isLogined);
        ChannelInterface.paid = true;
        ShadowLog.clear();
        tap(R.id.buy);
        assertEquals(1, channelCalls().size());
        assertTrue(channelCalls().get(0).matches("buy 123\\d+ test_product_id x1 100"));
        // The leading space is part of the demo's logged message.
        assertTrue(logged(TAG).contains(" buy SUCCESS"));
    }

    @Test
    public void uploadUserInfoSendsTheRoleThreeTimesWithActionsOneToThree() {
        // One tap sends three uploads, in order, with actions 1, 2 and 3, all for role 12.
        tap(R.id.upload_user_info);
        List<String> uploads = channelCalls();
        assertEquals(3, uploads.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(uploads.get(i).contains("action=" + (i + 1)));
            assertTrue(uploads.get(i).contains("roleID=12"));
        }
    }

    @Test
    public void backShowsTheDemosDialogOrFollowsTheChannelsAnswer() {
        // With the default exit code 26, back shows the demo's dialog, and its positive button
        // only closes it.
        demo.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(demo.isFinishing());

        // Code 25 with the default content keeps the demo open.
        ChannelInterface.exitCode = 25;
        demo.onBackPressed();
        assertFalse(demo.isFinishing());

        // Back with code 26 shows the dialog again. Its negative button finishes the demo, passes
        // only onDestroy to the channel, and ends the process with status 0.
        ChannelInterface.exitCode = 26;
        demo.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(0, exitStatusOf(() -> {
            quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }));
        assertTrue(demo.isFinishing());
        assertEquals(Collections.singletonList("onDestroy"), channelCalls());

        // Code 25 with content 34 ends the process straight from back, and so does the quit
        // button.
        ChannelInterface.exitCode = 25;
        ChannelInterface.exitContent = 34;
        assertEquals(0, exitStatusOf(demo::onBackPressed));
        assertEquals(0, exitStatusOf(() -> tap(R.id.quit_game)));
    }

    @Test
    public void activationChecksAnswerTheChannelsErrorUntilLoggedIn() throws Exception {
        // Shows the same sequence as AppActivity but under the demo tag: not logged in, then after
        // login an invalid code, then status 0.
        tap(R.id.check_activation_status);
        assertTrue(logged(TAG).contains("not logged in"));
        loginThroughTheServer(R.id.login);
        tap(R.id.check_active_code);
        assertTrue(logged(TAG).contains("invalid activation code: acACVW"));
        tap(R.id.check_activation_status);
        assertTrue(logged(TAG).contains("checkActivationStatus onFinished,data ={\"status\":0}"));
    }

    @Test
    public void secondActivityOpensFromItsButton() {
        // The button opens SecondActivity, read back as the next started intent.
        tap(R.id.second_activity);
        assertEquals(SecondActivity.class.getName(),
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}
