/*
 * Runs the cocos2d-x game view and links the game's JavaScript to the ChannelInterface SDK for
 * login, payment, logout, account switching, exit and user-data upload. Script-facing static
 * methods store their inputs on the mContext instance or in static fields, then post a message
 * code to mHandler. handleMessage either calls an SDK method on the instance or evaluates a JS
 * expression on the App_internalSDK object. SDK callbacks URL-encode their JSON results into
 * static strings before posting, so the message handler reads the newest result. A Login that
 * arrives before SDK init succeeds is held in requiringLogin and replayed by the init callback.
 * Lifecycle and activity-result events are forwarded to ChannelInterface.
 */
package com.selvalin.h5game.greatMasterApp_in;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.net.URLEncoder;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Every evalString call targets this global script object, and most are guarded by
     * "window.<name> &&" so they do nothing when it is absent.
     */
    static final String JsSdkClass = "App_internalSDK";
    /**
     * Holds "{}" until the first login with retCode 0 replaces it with the URL-encoded result
     * JSON; GetLoginedData hands it to the script.
     */
    static String loginedData = "{}";

    /**
     * Assigned in onCreate; the static entry points and several handler cases dereference it, so
     * they rely on onCreate having run.
     */
    public static AppActivity mContext = null;
    /**
     * Becomes true only when the init callback reports retCode 0; a failed init leaves it false,
     * so every later Login call keeps deferring.
     */
    private static boolean isSdkInited = false;
    /**
     * Records a Login call made before init finished; the init callback calls Login again when
     * this is set.
     */
    private static boolean requiringLogin = false;
    private static final boolean USE_SDK = true;
    /**
     * Written by onLoginFinished just before ON_LOGIN_FAILED is posted, and read inside the JS
     * string for that message; only the newest failure is kept.
     */
    private static String loginMsg = "";
    /**
     * Written by the buy callback before either pay message is posted; URLEncoder output contains
     * only letters, digits, '%', '+' and ".-*_", so the encoded form fits inside the single-quoted
     * JS literal.
     */
    private static String payMsg = "";
    private static final String MESSAGE = "";
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class.
     * Each message code picks one action: for example, Pay sends ON_REQUIRE_PAY, this switch calls
     * mContext.buy(), and the SDK result later comes back here as ON_PAY_SUCCESS or ON_PAY_FAILED.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_PAY_SUCCESS:
                    Log.i("cocos2d-x", "ON_PAY_SUCCESS");
                    Cocos2dxJavascriptJavaBridge.evalString(JsSdkClass + ".onPaySuccess('" + payMsg+ "')");
                    break;
                case ON_PAY_FAILED:
                    Log.i("cocos2d-x", "ON_PAY_FAILED");
                    Cocos2dxJavascriptJavaBridge.evalString(JsSdkClass + ".onPayFailed('" + payMsg+ "')");
                    break;
                case ON_PAY_CANCEL:
                    Log.i("cocos2d-x", "ON_PAY_CANCEL");
                    Cocos2dxJavascriptJavaBridge.evalString(JsSdkClass + ".onPayCanceled('"+payMsg+"')");
                    break;
                case ON_LOGIN_SUCCESS:
                    Log.i("cocos2d-x", "ON_LOGIN_SUCCESS");
                    //切换账户的时候需要调这个方法，所以放在这里
                    Cocos2dxJavascriptJavaBridge.evalString("window."+JsSdkClass + " && " + JsSdkClass + ".getLoginedData()");
                    break;
                case ON_LOGIN_FAILED:
                    Log.i("cocos2d-x", "ON_LOGIN_FAILED");
                    Log.d("cocos2d-x", "登录失败, 失败原因：" + loginMsg);
                    Cocos2dxJavascriptJavaBridge.evalString("window."+JsSdkClass + " && " + JsSdkClass + ".onAppLoginFailed('" + loginMsg +"')");
                    break;
                case ON_LOGIN_CANCEL:
                    Log.i("cocos2d-x", "ON_LOGIN_CANCEL");
                    Log.d("cocos2d-x", "登录取消");
                    break;
                case ON_REQUIRE_LOGIN:
                    Log.i("cocos2d-x", "ON_REQUIRE_LOGIN");

                    // Runs the SDK login on the handler's thread after Login has confirmed that
                    // init succeeded.
                    mContext.login();
                    break;
                case ON_APP_SELF_LOGOUT:
                    Log.i("cocos2d-x", "ON_APP_SELF_LOGOUT");
                    Cocos2dxJavascriptJavaBridge.evalString("window." + JsSdkClass + " && " + JsSdkClass + ".logout()");
                    break;
                case ON_APP_SELF_EXIT:
                    Log.i("cocos2d-x", "ON_APP_SELF_EXIT");
                    Cocos2dxJavascriptJavaBridge.evalString("window." + JsSdkClass + " && " + JsSdkClass + ".showExitAlert()");
                    break;
                case ON_REQUIRE_PAY:
                    Log.i("cocos2d-x", "ON_REQUIRE_PAY");

                    // buy reads the fields that Pay stored on mContext before it posted this
                    // message.
                    mContext.buy();
                    break;
                case ON_APP_BACK_PRESSED:
                    Log.i("cocos2d-x", "ON_APP_BACK_PRESSED");

                    mContext.onAppBackPressed();

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message codes for mHandler; each value must stay distinct because handleMessage branches on
     * msg.what alone.
     */
    private static final int ON_PAY_SUCCESS = 1;
    private static final int ON_PAY_FAILED = 2;
    private static final int ON_PAY_CANCEL = 3;
    private static final int ON_LOGIN_SUCCESS = 4;
    private static final int ON_LOGIN_FAILED = 5;
    private static final int ON_LOGIN_CANCEL = 6;
    private static final int ON_REQUIRE_LOGIN = 7;
    private static final int ON_APP_SELF_LOGOUT = 8;
    private static final int ON_APP_SELF_EXIT = 9;
    private static final int ON_REQUIRE_PAY = 10;
    private static final int ON_APP_BACK_PRESSED = 11;

    private String channelID;

    private String uid;
    private String accessToken;


    /**
     * Purchase request fields, all overwritten together by Pay and read by buy; they keep their
     * last values between purchases.
     */
    int amount;
    String callbackUrl;
    String orderId;
    String productDes;
    String productId;
    String productName;
    String roleId;
    String roleName;
    String serverId;


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 with a 16-bit depth and 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initSdk so that SDK callbacks and handler cases that go through mContext can
        // reach this instance.
        mContext = this;
        if (USE_SDK) {
            initSdk(savedInstanceState);
        }

    }

    @Override
    protected void onStart() {
        // Lifecycle events go to the SDK after the superclass on start, resume, restart and
        // destroy, but before it on pause and stop.
        super.onStart();
        if (USE_SDK) {
            ChannelInterface.onStart(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (USE_SDK) {
            ChannelInterface.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onRestart() {
        Log.d("cocos2d-x", "mainactivity onRestart");
        super.onRestart();
        if (USE_SDK) {
            ChannelInterface.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (USE_SDK) {
            // The resume result is ignored; the callback exists only because the SDK call requires
            // one.
            ChannelInterface.onResume(this, new IDispatcherCb() {
                @Override
                public void onFinished(int code, JSONObject json) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        if (USE_SDK) {
            ChannelInterface.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (USE_SDK) {
            ChannelInterface.onDestroy(this);
        }
    }

    @Override
    protected void onStop() {
        Log.d("cocos2d-x", "mainactivity onStop");
        if (USE_SDK) {
            ChannelInterface.onStop(this);
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (USE_SDK) {
            ChannelInterface.onWindowFocusChanged(this, hasFocus, new IDispatcherCb() {
                @Override
                public void onFinished(int retCode, JSONObject data) {
                    Log.e("cocos2d-x", "MainActivity returned");
                }
            });
        }
    }

    public void initSdk(Bundle savedInstanceState) {
        // Read before init, so it holds whatever the SDK reports at that moment; the init callback
        // logs the ID again afterwards.
        channelID = ChannelInterface.getChannelID();
        Log.d("cocos2d-x", "onCreate, begin init");
        // On retCode 0 the SDK is marked ready and any deferred login is replayed; any other code
        // only logs, so a pending login stays pending.
        ChannelInterface.init(this, true, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                Log.d("cocos2d-x", "init retCode:" + retCode);
                Log.d("cocos2d-x", "init json: " + jsonObject);
                Log.i("cocos2d-x", "after init, channel_id: " + ChannelInterface.getChannelID());
                if (retCode == 0) {
                    Log.i("cocos2d-x", "init ok");
                    isSdkInited = true;
                    if (requiringLogin) {
                        Login();
                    }
                } else {
                    Log.w("cocos2d-x", "init fail");
                }
            }
        });

        // Called after init has been started; init's result arrives through the callback above,
        // not here.
        ChannelInterface.onCreate(this);
    }

    public static String GetLoginedData() {
        return loginedData;
    }

    /**
     * Example: the script calls Login before init finishes, so only the flag is set; when init
     * returns 0, the callback calls Login again, which now clears the flag and posts
     * ON_REQUIRE_LOGIN.
     */
    public static void Login() {
        if (!isSdkInited) {
            requiringLogin = true;
        } else {
            requiringLogin = false;
            //SDK 都初始化好了以后可以直接调用登录接口
            mHandler.sendEmptyMessage(ON_REQUIRE_LOGIN);
        }
    }

    /**
     * Takes every login result: retCode 0 stores the payload in loginedData, any
     * other code stores it in loginMsg. Null data gives "". For example, {"a":1} becomes
     * %7B%22a%22%3A1%7D.
     */
    private void onLoginFinished(int retCode, JSONObject data) {
        Log.d("cocos2d-x", "login finished, retCode=" + retCode);
        Log.d("cocos2d-x", "login finished, json: " + data);
        // Stays "" when the SDK passes null, so the stored login data or message becomes empty.
        String dataStr = "";
        if (data != null) {

            try {
                dataStr = URLEncoder.encode(data.toString(), "UTF-8");//对登陆成功返回的jsondata 进行URL编码 传给游戏服
            } catch (Exception e) {
                e.printStackTrace();
                // If encoding throws, the raw JSON text is stored instead.
                dataStr=data.toString();
            }
        }

        try{
        // The field is stored before the message is sent, so the handler's JS call always sees
        // this result and not an earlier one.
        if (retCode == 0) {
            Log.d("cocos2d-x", "login SUCCESS");
            loginedData = dataStr;

            mHandler.sendEmptyMessage(ON_LOGIN_SUCCESS);

        } else {
            Log.d("cocos2d-x", "login fail");

            loginMsg = dataStr;
            mHandler.sendEmptyMessage(ON_LOGIN_FAILED);
        }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("cocos2d-x", " login  exception");
        }
    }

    /**
     * Passes the game server's verification string back to the SDK; any exception is caught and
     * logged, so the script call never throws.
     */
    public static void SendLoginDataToSDK(String str) {
        try {
            Log.e("cocos2d-x", " SendLoginDataToSDK : " + str);
            ChannelInterface.onLoginRsp(str);//游戏服验证 返回验证结果字符串；
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both the success and failure results of login go to onLoginFinished. A logout reported by the
     * SDK is passed to the script as ON_APP_SELF_LOGOUT.
     */
    private void login() {
        // The two callbacks differ: the dispatcher gets the login result, while the account
        // listener reports later account events such as logout.
        ChannelInterface.login(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {

                AppActivity.mContext.onLoginFinished(retCode, data);
            }
        }, new IAccountActionListener() {
            @Override
            public void preAccountSwitch() {
                Log.d("cocos2d-x", "preAccountSwitch");
            }

            @Override
            public void afterAccountSwitch(int retCode, JSONObject jsonObject) {
                Log.d("cocos2d-x", "afterAccountSwitch");
            }

            @Override
            public void onAccountLogout() {
                Log.d("cocos2d-x", "onAccountLogout");
                // 通知游戏端执行登出
                mHandler.sendEmptyMessage(ON_APP_SELF_LOGOUT);
            }

            @Override
            public void onGuestBind(JSONObject jsonObject) {
                Log.d("cocos2d-x", "onGuestBind");
            }
        });

    }

    /**
     * The View parameter matches the signature Android uses for layout onClick handlers; the
     * platform name chooses the login provider.
     */
    public void qqLogin(View view) {
        login("qq");
    }

    public void wechatLogin(View view) {
        login("wechat");
    }

    /**
     * Same flow as login() except that the SDK is told which platform to use; results still go
     * through onLoginFinished.
     */
    private void login(String loginPlatform) {
        ChannelInterface.login(this, loginPlatform, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                AppActivity.mContext.onLoginFinished(retCode, data);
            }
        }, new IAccountActionListener() {
            @Override
            public void preAccountSwitch() {
                Log.d("cocos2d-x", "preAccountSwitch");
            }

            @Override
            public void afterAccountSwitch(int retCode, JSONObject jsonObject) {
                Log.d("cocos2d-x", "afterAccountSwitch");
            }

            @Override
            public void onAccountLogout() {
                Log.d("cocos2d-x", "onAccountLogout");
                // 通知游戏端执行登出
                mHandler.sendEmptyMessage(ON_APP_SELF_LOGOUT);
            }

            @Override
            public void onGuestBind(JSONObject jsonObject) {
                Log.d("cocos2d-x", "onGuestBind");
            }
        });
    }

    /**
     * retCode 4 logs the SDK's errorMsg; any other code reads status. A missing key throws
     * JSONException, which is caught and printed.
     */
    public void checkActivationStatus(View view) {
        ChannelInterface.checkActivationStatus(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d("cocos2d-x", "checkActivationStatus onFinished,data =" + data);
                try {
                    if (retCode == 4) {
                        Log.d("cocos2d-x", data.getString("errorMsg"));

                    } else {
                        int status = data.getInt("status");
                        if (status == 0) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkActiveCode(View view) {
        String activeCode = "acACVW";
        ChannelInterface.checkActiveCode(this, activeCode, new IDispatcherCb() {

            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d("cocos2d-x", "checkActiveCode onFinished,data =" + data);
                if (retCode == 4) {
                    // 表明返回激活码不可用
                    try {
                        Log.d("cocos2d-x", data.getString("errorMsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Per the log texts, codes 22, 23 and 24 mean logout success, logout failure and no logout
     * support; all three lead to reLogin, so the login screen appears again. Any other code does
     * nothing.
     */
    private void logout() {
        ChannelInterface.logout(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                switch (retCode) {
                    case 22:
                        Log.d("cocos2d-x", "channel logout success");
                        reLogin();
                        break;
                    case 23:
                        Log.d("cocos2d-x", "channel logout fail");
                        reLogin();
                        break;
                    case 24:
                        Log.d("cocos2d-x", "channel not support logout api");
                        reLogin();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void Logout() {
        // Needs mContext from onCreate; the SDK result is handled in logout's callback.
        mContext.logout();
    }

    private void reLogin() {
        Log.i("cocos2d-x", "re login");
        // Uses the default login without a platform name.
        login();
    }

    public static void SwitchAccount() {
        mContext.switchAccount();
    }

    /**
     * When switching is supported, the result goes through onLoginFinished, so the script re-reads
     * its login data just as after a normal login.
     */
    private void switchAccount() {
        Log.i("cocos2d-x", "swithAccount");
        // Without switching support, logout followed by the automatic re-login in its callback
        // gives the same effect.
        if (ChannelInterface.isSupportSwitchAccount()) {
            Log.i("cocos2d-x", "isSupportSwitchAccount true");
            ChannelInterface.switchAccount(this, new IDispatcherCb() {
                @Override
                public void onFinished(int retCode, JSONObject json) {
                    Log.d("cocos2d-x", "code=" + retCode + ", json=" + json);
                    if (retCode == 0) {
                        Log.d("cocos2d-x", "switch account ok");
                    } else {
                        Log.d("cocos2d-x", "switch account fail");
                    }
                    // Called for failures too, so a failed switch reaches the script through
                    // onAppLoginFailed.
                    AppActivity.mContext.onLoginFinished(retCode, json);
                }
            });
        } else {
            Log.i("cocos2d-x", "isSupportSwitchAccount false");
            //sdk支持注销，那么通过注销和登陆的方法能达到切换账号的效果（logout 的回调会重新登录）
            logout();
        }
    }

    /**
     * Buys one unit of the product stored by Pay; if no account is logged in, it starts a login
     * instead, and nothing in that login path calls buy again.
     */
    private void buy() {
        //进行计费
        Log.d("cocos2d-x", "准备支付：" + roleId + ", " + roleName + ", " + productDes + ", " + productId + ", " + productName + ", " + orderId + ", " + callbackUrl + ", " + serverId + ", " + amount);

        if (!ChannelInterface.isLogined()) {
            mContext.login();
        } else {
            // The count is fixed at 1; amount is passed through as Pay received it.
            int productCount = 1;
            ChannelInterface.buy(mContext, orderId, roleId, roleName, serverId,
                    productName, productId, productDes, productCount, amount, callbackUrl,
                    new IDispatcherCb() {

                        @Override
                        public void onFinished(int retCode, JSONObject data) {
                            Log.d("cocos2d-x", "buy return Code: " + retCode);
                            Log.d("cocos2d-x", "buy json: " + data);
                            String dataStr = "";
                            if (data != null) {
                                try {
                                    //对payMessage URL编码，传给游戏服验证
                                    dataStr = URLEncoder.encode(data.toString(), "UTF-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dataStr = data.toString();
                                }
                            }
                            // Stored before either message is sent, so both handler cases read
                            // this result; every non-zero retCode is sent as ON_PAY_FAILED.
                            payMsg = dataStr;
                            if (retCode == 0) {
                                Log.i("cocos2d-x", " buy SUCCESS");
                                mHandler.sendEmptyMessage(ON_PAY_SUCCESS);
                            } else {
                                Log.i("cocos2d-x", "buy FAIL");
                                mHandler.sendEmptyMessage(ON_PAY_FAILED);

                            }
                        }
                    });
        }
    }

    /**
     * Fields are set on the instance before the message is posted, so buy reads this request's
     * values; for example, Pay(..., _amount = 600) makes buy send amount 600 with productCount 1.
     */
    public static void Pay(String _roleId, String _roleName, String _productDes, String _productId, String _productName, String _orderId, String _callbackUrl, String _serverId, int _amount) {
        AppActivity ins = AppActivity.mContext;
        ins.roleId = _roleId;
        ins.roleName = _roleName;
        ins.productDes = _productDes;
        ins.productId = _productId;
        ins.productName = _productName;
        ins.orderId = _orderId;
        ins.callbackUrl = _callbackUrl;
        ins.serverId = _serverId;
        ins.amount = _amount;

        mHandler.sendEmptyMessage(ON_REQUIRE_PAY);
    }

    /**
     * Only the listed keys reach the SDK; vipLevel and balance are always 1 and partyName is
     * always "unknown", whatever the caller passes.
     */
    private void uploadUserInfo(String userId, String roleId, int roleLevel, String roleName, String serverId, int age, String serverName, int action,
                                int createRoleTime, int updateLevelTime) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", action);
        params.put("serverID", serverId);
        params.put("serverName", serverName);
        params.put("roleID", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("vipLevel", 1);
        params.put("balance", 1);
        params.put("partyName", "unknown");
        params.put("role_create_time", createRoleTime);
        params.put("role_update_time", updateLevelTime);
        Log.d("cocos2d-x", "uploadUserInfo params: " + params);
        ChannelInterface.uploadUserData(this, params);
    }

    /**
     * Delegates to the instance method through mContext, so it needs onCreate to have run.
     */
    public static void UploadInfo(String userId, String roleId, int roleLevel, String roleName, String serverId, int age, String serverName, int action,
                                  int createRoleTime, int updateLevelTime) {
        AppActivity.mContext.uploadUserInfo(userId, roleId, roleLevel, roleName, serverId, age, serverName, action,
                createRoleTime, updateLevelTime);

    }

    private void quitGame() {
        destroyGame();
    }

    /**
     * The SDK is notified before finish, and System.exit then ends the process, so no code after
     * it runs.
     */
    private void destroyGame() {
        Log.d("cocos2d-x", "destroyGame");
        ChannelInterface.onDestroy(this);
        finish();
        System.exit(0);
    }

    public static void OnBackPressed() {
        mHandler.sendEmptyMessage(ON_APP_BACK_PRESSED);
    }

    /**
     * retCode 25 means the channel showed its own exit UI and content holds the user's choice; 26
     * means the script must show an exit dialog; any other code quits at once.
     */
    public void onAppBackPressed() {
        Log.i("cocos2d-x", "onAppBackPressed, 调用 ChannelInterface.exit ");

        ChannelInterface.exit(mContext, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("cocos2d-x", "exit, retCode: " + retCode + ", json: " + data);

                switch (retCode) {
                    case 25:
                        Log.d("cocos2d-x", "渠道有退出UI，游戏根据 content 的判断用户的选择");
                        // 33 表示用户选择继续游戏
                        int result = data.optInt("content", 33);
                        if (result == 33) {
                            Log.i("cocos2d-x", "continue game");
                        } else {
                            Log.i("cocos2d-x", "quit game");
                            mContext.destroyGame();
                        }
                        break;
                    case 26:
                        Log.d("cocos2d-x", "渠道没有退出UI，游戏需要提供退出界面");
                        // The script's showExitAlert draws the game's own exit dialog.
                        mHandler.sendEmptyMessage(ON_APP_SELF_EXIT);
                        break;
                    default:
                        mContext.destroyGame();
                        break;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("cocos2d-x", "mainactivty onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (USE_SDK) {
            // Forwards every activity result so the SDK can handle results from screens it opened.
            ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
        }
    }


}
