/*
 * Stand-in for the channel's sign-in and billing SDK (prj.chameleon.channelapi). No channel service
 * is behind it. Its answers come from its inputs: a login or a switch opens a new session for the
 * platform asked, onLoginRsp with code 0 completes the login and a successful logout ends it.
 * Billing answers unpaid and activation codes are refused unless a test's own call says otherwise.
 * Lifecycle and upload calls are only logged, under the tag "ChannelInterface".
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInterface {

    private static final String TAG = "ChannelInterface";
    private static final String CHANNEL_ID = "test";
    private static final int LOGOUT_SUCCESS = 22;
    private static final int NOT_SUPPORTED = 24;
    private static final int FAIL = 4;

    /** Results that tests vary; the defaults let the program run. */
    public static int initCode = 0;
    public static int loginCode = 0;
    public static int logoutCode = LOGOUT_SUCCESS;
    public static int exitCode = 26;
    public static int exitContent = 33;
    public static boolean supportSwitchAccount = true;
    /** Billing answers unpaid unless a test's own call sets this. */
    public static boolean paid = false;
    /** The activation codes the channel accepts: none unless a test adds one. */
    public static final Set<String> activeCodes = new HashSet<>();

    private static JSONObject session;
    private static boolean logined;
    private static boolean activated;
    private static IAccountActionListener accountListener;

    public static String getChannelID() {
        return CHANNEL_ID;
    }

    /** Answers later, on the main thread, as the channel does once it has started. */
    public static void init(Activity activity, boolean isDebug, final IDispatcherCb cb) {
        Log.d(TAG, "init");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onFinished(initCode, json("channel", CHANNEL_ID));
            }
        });
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        login(activity, CHANNEL_ID, cb, listener);
    }

    public static void login(Activity activity, String platform, IDispatcherCb cb,
                             IAccountActionListener listener) {
        Log.d(TAG, "login " + platform);
        accountListener = listener;
        if (loginCode != 0) {
            cb.onFinished(loginCode, json("errorMsg", "login failed"));
            return;
        }
        cb.onFinished(0, newSession(platform));
    }

    /** A new session: a fresh session_id for the platform's user, not logged in until onLoginRsp. */
    private static JSONObject newSession(String platform) {
        logined = false;
        session = json("uid", platform + "_user", "user_name", platform + " user",
                "session_id", UUID.randomUUID().toString(), "channel", CHANNEL_ID, "others", platform);
        return session;
    }

    /** The game server's answer to the session: {"code":0,...} completes the login. */
    public static void onLoginRsp(String rsp) {
        Log.d(TAG, "onLoginRsp " + rsp);
        try {
            logined = session != null && new JSONObject(rsp).optInt("code", -1) == 0;
        } catch (JSONException e) {
            Log.w(TAG, "onLoginRsp: not JSON");
            logined = false;
        }
    }

    public static boolean isLogined() {
        return logined;
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        Log.d(TAG, "logout");
        if (logoutCode == LOGOUT_SUCCESS) {
            session = null;
            logined = false;
            if (accountListener != null) {
                accountListener.onAccountLogout();
            }
        }
        cb.onFinished(logoutCode, new JSONObject());
    }

    public static boolean isSupportSwitchAccount() {
        return supportSwitchAccount;
    }

    public static void switchAccount(Activity activity, IDispatcherCb cb) {
        Log.d(TAG, "switchAccount");
        if (!supportSwitchAccount) {
            cb.onFinished(NOT_SUPPORTED, json("errorMsg", "switch account not supported"));
            return;
        }
        if (accountListener != null) {
            accountListener.preAccountSwitch();
        }
        JSONObject newSession = newSession(session == null ? CHANNEL_ID : session.optString("others"));
        cb.onFinished(0, newSession);
        if (accountListener != null) {
            accountListener.afterAccountSwitch(0, newSession);
        }
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName,
                           String serverId, String productName, String productId, String productDes,
                           int productCount, int amount, String callbackUrl, IDispatcherCb cb) {
        Log.d(TAG, "buy " + orderId + " " + productId + " x" + productCount + " " + amount);
        pay(orderId, amount, cb);
    }

    public static void charge(Activity activity, String orderId, String roleId, String roleName,
                              String serverId, String currencyName, String payInfo, int rate,
                              int realPayMoney, boolean allowUserChange, String callbackUrl,
                              IDispatcherCb cb) {
        Log.d(TAG, "charge " + orderId + " " + realPayMoney + " x" + rate + " " + currencyName);
        pay(orderId, realPayMoney, cb);
    }

    private static void pay(String orderId, int amount, IDispatcherCb cb) {
        String error = !logined ? "not logged in" : !paid ? "unpaid" : null;
        cb.onFinished(error == null ? 0 : FAIL, json("orderId", orderId, "amount", amount, "errorMsg", error));
    }

    public static void uploadUserData(Activity activity, Map<String, Object> data) {
        Log.d(TAG, "uploadUserData " + data);
    }

    /** status 1: activated, 0: not yet. */
    public static void checkActivationStatus(Activity activity, IDispatcherCb cb) {
        if (!logined) {
            cb.onFinished(FAIL, json("errorMsg", "not logged in"));
            return;
        }
        cb.onFinished(0, json("status", activated ? 1 : 0));
    }

    public static void checkActiveCode(Activity activity, String code, IDispatcherCb cb) {
        if (!logined) {
            cb.onFinished(FAIL, json("errorMsg", "not logged in"));
        } else if (!activeCodes.contains(code)) {
            cb.onFinished(FAIL, json("errorMsg", "invalid activation code: " + code));
        } else {
            activated = true;
            checkActivationStatus(activity, cb);
        }
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        cb.onFinished(exitCode, json("content", exitContent));
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onResume(Activity activity, IDispatcherCb cb) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
    }

    /** Keys and values in turn; a null value leaves its key out. */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
