/*
 * Drives AppActivity under Robolectric the way the system and the game's script do. Results are
 * read only from two log tags: the channel API's calls and the script lines the activity
 * evaluates. Each test starts from reset static state, builds the activity, calls the static
 * bridge methods, and idles the main looper so posted work runs before anything is asserted. Logs
 * are cleared after setup, so list positions and sizes count only what the step under test caused.
 */
package com.selvalin.h5game.greatMasterApp_in;

import static com.selvalin.h5game.greatMasterApp_in.TestSupport.channelCalls;
import static com.selvalin.h5game.greatMasterApp_in.TestSupport.exitStatusOf;
import static com.selvalin.h5game.greatMasterApp_in.TestSupport.idle;
import static com.selvalin.h5game.greatMasterApp_in.TestSupport.logged;
import static com.selvalin.h5game.greatMasterApp_in.TestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.ChannelInterface;

/** The game screen as Android starts it and the game's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * This script line is evaluated after each successful login. The && guard means nothing runs
     * in the page while App_internalSDK is undefined.
     */
    private static final String LOGINED = "window.App_internalSDK && App_internalSDK.getLoginedData()";

    @Before
    public void freshProcess() throws Exception {
        // A new process: the activity's and the channel's static state as at start.
        for (String name : new String[]{"isSdkInited", "requiringLogin"}) {
            // These private statics outlive an activity within one JVM, so reflection resets them.
            // Otherwise one test's init or pending-login state would carry into the next.
            Field field = AppActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        // Resets to the value GetLoginedData keeps after a failed login, as
        // failedLoginTellsTheScriptWithTheEncodedReason asserts.
        AppActivity.loginedData = "{}";
        // Reset the channel's answers as well, since each test sets some of them.
        TestSupport.resetChannel();
        ShadowLog.clear();
    }

    private static AppActivity start() {
        // setup runs create, start, resume and visible, so the channel's init has already been
        // called when this returns.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        // Clear the log so the caller sees none of the start-up calls.
        ShadowLog.clear();
        return activity;
    }

    /** Logs in as the script does: Login(), then the game server's answer through SendLoginDataToSDK. */
    private static AppActivity startLoggedIn() {
        AppActivity activity = start();
        // Same order as the game: Login first, then the game server's code-0 answer with a uid and
        // token, handed back through SendLoginDataToSDK.
        AppActivity.Login();
        idle();
        AppActivity.SendLoginDataToSDK("{\"code\":0,\"loginInfo\":{\"uid\":\"u1\",\"token\":\"t1\"}}");
        ShadowLog.clear();
        return activity;
    }

    private static int count(String call) {
        // Counts how often one exact line appears among the channel's logged calls.
        return Collections.frequency(channelCalls(), call);
    }

    @Test
    public void startShowsTheGlViewInitsTheChannelAndForwardsTheLifecycle() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // Also covers a focus change and a new intent. The channel must see every callback in this
        // exact order, after one init.
        controller.windowFocusChanged(true).pause().stop().restart().resume()
                .newIntent(new Intent()).pause().stop().destroy();
        assertEquals(Arrays.asList("init", "onCreate", "onStart", "onResume", "onWindowFocusChanged true",
                "onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onPause", "onStop",
                "onDestroy"), channelCalls());
    }

    @Test
    public void loginBeforeInitIsDeferredThenStoresTheEncodedLoginData() throws Exception {
        // Only create has run, so Login arrives before start and resume. No login reaches the
        // channel until those and an idle have run, and then exactly one does.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        controller.create();
        AppActivity.Login();
        assertEquals(0, count("login test"));
        controller.start().resume();
        idle();
        assertEquals(1, count("login test"));
        assertEquals(Collections.singletonList(LOGINED), scripts());
        // GetLoginedData is URL-encoded JSON, so it is decoded before parsing.
        JSONObject data = new JSONObject(URLDecoder.decode(AppActivity.GetLoginedData(), "UTF-8"));
        assertEquals("test_user", data.getString("uid"));
    }

    @Test
    public void failedLoginTellsTheScriptWithTheEncodedReason() {
        // A loginCode of 5 makes the channel's login fail.
        ChannelInterface.loginCode = 5;
        start();
        AppActivity.Login();
        idle();
        // The failure reason reaches the script URL-encoded inside a single-quoted argument, so
        // characters in it cannot close the literal early.
        assertEquals(Collections.singletonList("window.App_internalSDK && App_internalSDK.onAppLoginFailed('"
                + "%7B%22errorMsg%22%3A%22login+failed%22%7D')"), scripts());
        // A failed login leaves the stored data at its reset value.
        assertEquals("{}", AppActivity.GetLoginedData());
    }

    @Test
    public void gameServerAnswerCompletesTheChannelLogin() {
        startLoggedIn();
        assertTrue(ChannelInterface.isLogined());
    }

    @Test
    public void logoutLogsInAfreshWhateverItsCodeAndTellsTheScriptOfAChannelLogout() {
        // Each round starts from a fresh login because startLoggedIn clears the log. Every code
        // leads to a logout and then a new channel login, but only 22 also tells the script
        // logout(). The login notice is always the last script line.
        for (int code : new int[]{22, 23, 24}) {
            ChannelInterface.logoutCode = code;
            startLoggedIn();
            AppActivity.Logout();
            idle();
            assertEquals(Arrays.asList("logout", "login test"), channelCalls().subList(0, 2));
            assertEquals(code == 22, scripts().contains("window.App_internalSDK && App_internalSDK.logout()"));
            assertEquals(LOGINED, scripts().get(scripts().size() - 1));
        }
    }

    @Test
    public void switchAccountGoesThroughTheLoginResultOrLogsOutAndInWithoutSupport() throws Exception {
        startLoggedIn();
        // With switch support on, one switch goes through the login result. The script hears only
        // the login notice, and the stored data changes.
        String before = AppActivity.GetLoginedData();
        AppActivity.SwitchAccount();
        idle();
        assertEquals(Arrays.asList(LOGINED), scripts());
        assertFalse(before.equals(AppActivity.GetLoginedData()));

        // Without switch support, the activity logs out and back in itself, and the script hears
        // logout() before the new login notice.
        ChannelInterface.supportSwitchAccount = false;
        ShadowLog.clear();
        AppActivity.SwitchAccount();
        idle();
        assertEquals(Arrays.asList("logout", "login test"), channelCalls());
        assertEquals(Arrays.asList("window.App_internalSDK && App_internalSDK.logout()", LOGINED), scripts());
    }

    @Test
    public void payLogsInFirstThenTellsTheScriptTheEncodedResult() {
        start();
        // Before any login, Pay only starts a login, and no buy reaches the channel.
        AppActivity.Pay("r1", "role", "des", "p1", "gold", "o1", "http://cb", "s1", 600);
        idle();
        assertEquals(Collections.singletonList("login test"), channelCalls());

        // A code-0 answer without loginInfo is enough for the next Pay to go through.
        AppActivity.SendLoginDataToSDK("{\"code\":0}");
        ShadowLog.clear();
        AppActivity.Pay("r1", "role", "des", "p1", "gold", "o1", "http://cb", "s1", 600);
        idle();
        // One buy call carries order o1, product p1 and the amount 600.
        assertEquals(Collections.singletonList("buy o1 p1 x1 600"), channelCalls());
        // With paid still false the order fails. The script gets the order id, amount and reason
        // URL-encoded, and unlike the login lines this call has no window guard.
        assertEquals(Collections.singletonList("App_internalSDK.onPayFailed('"
                + "%7B%22orderId%22%3A%22o1%22%2C%22amount%22%3A600%2C%22errorMsg%22%3A%22unpaid%22%7D')"), scripts());

        // Once paid is set, the next order, o2, gets onPaySuccess carrying only the order id and
        // amount.
        ChannelInterface.paid = true;
        ShadowLog.clear();
        AppActivity.Pay("r1", "role", "des", "p1", "gold", "o2", "http://cb", "s1", 600);
        idle();
        assertEquals(Collections.singletonList("App_internalSDK.onPaySuccess('"
                + "%7B%22orderId%22%3A%22o2%22%2C%22amount%22%3A600%7D')"), scripts());
    }

    @Test
    public void uploadInfoHandsTheRoleDataToTheChannel() {
        start();
        // The arguments arrive in one channel call as key=value pairs. Each pair is checked by
        // substring, so their order does not matter; u1 and 18 are not checked.
        AppActivity.UploadInfo("u1", "r7", 30, "hero", "s2", 18, "server two", 2, 1000, 2000);
        String upload = channelCalls().get(0);
        for (String pair : new String[]{"action=2", "serverID=s2", "serverName=server two", "roleID=r7",
                "roleName=hero", "roleLevel=30", "role_create_time=1000", "role_update_time=2000"}) {
            assertTrue(upload, upload.contains(pair));
        }
    }

    @Test
    public void backPressedFollowsTheChannelsExitAnswer() {
        final AppActivity activity = start();
        // Exit code 25 with the default exit content leaves the activity open.
        ChannelInterface.exitCode = 25;
        AppActivity.OnBackPressed();
        idle();
        assertFalse(activity.isFinishing());

        // With code 26 the script is asked to show its own exit alert, and the activity stays
        // open.
        ChannelInterface.exitCode = 26;
        AppActivity.OnBackPressed();
        idle();
        assertEquals(Collections.singletonList("window.App_internalSDK && App_internalSDK.showExitAlert()"), scripts());
        assertFalse(activity.isFinishing());

        // Code 25 with content 34 finishes the activity, passes onDestroy to the channel, and ends
        // the process with status 0.
        ChannelInterface.exitCode = 25;
        ChannelInterface.exitContent = 34;
        assertEquals(0, exitStatusOf(() -> {
            AppActivity.OnBackPressed();
            idle();
        }));
        assertTrue(activity.isFinishing());
        assertTrue(channelCalls().contains("onDestroy"));

        // Code 0 also ends the process with status 0.
        ChannelInterface.exitCode = 0;
        assertEquals(0, exitStatusOf(() -> {
            AppActivity.OnBackPressed();
            idle();
        }));
    }

    @Test
    public void platformLoginsAndActivationChecksRunThroughTheChannel() throws Exception {
        AppActivity activity = start();
        // Any View will do as the onClick argument.
        View button = new View(activity);
        activity.qqLogin(button);
        idle();
        // Each platform login replaces the stored data with that platform's uid.
        assertEquals("qq_user", new JSONObject(URLDecoder.decode(AppActivity.GetLoginedData(), "UTF-8")).get("uid"));
        activity.wechatLogin(button);
        idle();
        assertEquals("wechat_user", new JSONObject(URLDecoder.decode(AppActivity.GetLoginedData(), "UTF-8")).get("uid"));
        // Both platform logins notify the script with the same line.
        assertEquals(Arrays.asList(LOGINED, LOGINED), scripts());

        // Before any game-server answer, the status check reports not logged in under the
        // cocos2d-x tag.
        activity.checkActivationStatus(button);
        assertTrue(logged("cocos2d-x").contains("not logged in"));
        // After a code-0 answer, the code check reports an invalid code and the status check
        // reports status 0.
        AppActivity.SendLoginDataToSDK("{\"code\":0}");
        activity.checkActiveCode(button);
        assertTrue(logged("cocos2d-x").contains("invalid activation code: acACVW"));
        activity.checkActivationStatus(button);
        assertTrue(logged("cocos2d-x").contains("checkActivationStatus onFinished,data ={\"status\":0}"));
    }
}
