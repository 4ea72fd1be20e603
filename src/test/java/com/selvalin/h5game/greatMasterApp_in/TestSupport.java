/*
 * Provides shared helpers for the Robolectric tests. They run the main looper, read back what was
 * logged under a tag, reset the channel class's static answers, and catch System.exit. Tests learn
 * what happened only from the log, so a check has to come after idle, and after ShadowLog.clear
 * has dropped older entries.
 */
package com.selvalin.h5game.greatMasterApp_in;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.ChannelInterface;

public class TestSupport {

    /** Runs the main looper until an HTTP answer has come back and met the condition. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 rounds of 20 ms, about 10 seconds. Each round sleeps so the HTTP thread
        // can answer, then idles so the callback it posted runs on the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle() {
        // Runs only the tasks already due; tasks delayed into the future need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag: the stand-ins log each call they get. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The channel's answers as at start, logged out. */
    public static void resetChannel() {
        // Tests rely on these values; for example, exitCode 26 makes back ask the script for its
        // alert, and logoutCode 22 tells the script of a logout.
        ChannelInterface.initCode = 0;
        ChannelInterface.loginCode = 0;
        ChannelInterface.logoutCode = 22;
        ChannelInterface.exitCode = 26;
        ChannelInterface.exitContent = 33;
        ChannelInterface.supportSwitchAccount = true;
        ChannelInterface.paid = false;
        // A code-1 answer leaves the channel logged out, which isLogined then reports.
        ChannelInterface.onLoginRsp("{\"code\":1}");
    }

    public static List<String> scripts() {
        return logged("Cocos2dxJavascriptJavaBridge");
    }

    public static List<String> channelCalls() {
        return logged("ChannelInterface");
    }

    /**
     * This is a SecurityException so it can be thrown as checkExit's veto, carrying the exit
     * status out of the call.
     */
    private static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /** Runs what ends the process with System.exit and returns its status, keeping this JVM alive. */
    public static int exitStatusOf(Runnable action) {
        // checkPermission allows everything, so installing this manager changes nothing but exit,
        // which throws instead of stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // The Exit may surface wrapped in another runtime exception, so the whole cause chain
            // is searched.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return ((Exit) t).status;
                }
            }
            // Any other failure is rethrown unchanged.
            throw e;
        } finally {
            // The manager is always removed, so later code in the JVM can exit normally.
            System.setSecurityManager(null);
        }
        // Reached only when the action returned without calling System.exit.
        fail("the process was not ended");
        return -1;
    }
}
