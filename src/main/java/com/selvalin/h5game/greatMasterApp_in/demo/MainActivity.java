/*
 * Demo activity that drives a channel SDK through ChannelInterface: it starts init in onCreate,
 * forwards each lifecycle event, and maps buttons to login, logout, account switch, charge, buy,
 * role-data upload and quit. Login has two stages: the channel's login callback supplies session
 * fields, which are sent with the game id to the game server at "/login/token", and the server
 * reply is then passed to ChannelInterface.onLoginRsp. The order and role fields are shared, and
 * charge and buy overwrite them before each call. The back key and the quit button both end in
 * destroyGame, which notifies the channel and exits the process.
 */
package com.selvalin.h5game.greatMasterApp_in.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.selvalin.h5game.greatMasterApp_in.R;
import com.selvalin.sdk.common.util.SdkInfo;
import com.selvalin.sdk.common.util.TimeUtil;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;

public class MainActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "JUNHAI_YOUYUN_TEST";

    /**
     * charge() and buy() each reassign every field they pass right before calling the channel, so
     * these starting values are never what those calls send, except callbackUrl, which neither
     * method reassigns.
     */
    private String orderId = "test_order_id";

    private String roleID = "test_uid_in_game";
    private String roleName = "test_user_name_in_game";
    private String serverId = "test_server_id";
    private String productName = "test_product_name";
    private String productID = "test_product_id";
    private String payInfo = "test pay info";
    private int productCount = 22;
    private int realPayMoney = 20;
    private String currencyName = "";
    private String callbackUrl = "www.test_callback_url.com";
    /**
     * These stay 0 and false until charge() sets them to 100 and true; only charge passes them.
     */
    private int rate;
    private boolean allowUserChange;

    /**
     * Set only by login() after the game server replies with a loginInfo object; login(String) and
     * switchAccount leave them unchanged.
     */
    private String uid;
    private String accessToken;
    /**
     * Read before init is requested; the init callback logs the channel ID again, but this field
     * is not refreshed there.
     */
    private String channelID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "mainactivity onCreate");
        setContentView(R.layout.demo_main);
        // Each listed button routes through onClick; qqLogin, wechatLogin, checkActivationStatus
        // and checkActiveCode are not registered here.
        for (int id : new int[]{R.id.login, R.id.logout, R.id.switch_account, R.id.charge, R.id.buy,
                R.id.upload_user_info, R.id.quit_game, R.id.second_activity}) {
            findViewById(id).setOnClickListener(this);
        }

        channelID = ChannelInterface.getChannelID();
        Log.d(TAG, "onCreate, begin init");
        // The callback treats retCode 0 as success and anything else as failure, and it only logs
        // in both cases, so a failed init does not block the buttons.
        ChannelInterface.init(this, true, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                Log.d(TAG, "init retCode:" + retCode);
                Log.d(TAG, "init json: " + jsonObject);
                Log.i(TAG, "after init, channel_id: " + ChannelInterface.getChannelID());

                if (retCode == 0) {   // 初始化成功
                    Log.i(TAG, "init ok");
                } else {    // 初始化失败
                    Log.w(TAG, "init fail");
                }
            }
        });

        // Called right after init is requested, without waiting for the init callback.
        ChannelInterface.onCreate(this);


    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The focus change is forwarded on every call, and the callback's result is only logged.
        ChannelInterface.onWindowFocusChanged(this, hasFocus, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.e(TAG, "MainActivity returned");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A view id that matches no branch does nothing.
        int id = v.getId();
        if (id == R.id.login) {
            login();
        } else if (id == R.id.logout) {
            logout();
        } else if (id == R.id.switch_account) {
            switchAccount();
        } else if (id == R.id.charge) {
            charge();
        } else if (id == R.id.buy) {
            buy();
        } else if (id == R.id.upload_user_info) {
            uploadUserInfo();
        } else if (id == R.id.quit_game) {
            quitGame();
        } else if (id == R.id.second_activity) {
            startActivity(new Intent(this, SecondActivity.class));
        }
    }

    /**
     * The login ends only when the game server's reply reaches onLoginRsp, and the listener passed
     * second receives later account events from the channel.
     */
    private void login() {
        ChannelInterface.login(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d(TAG, "login finished, retCode=" + retCode);
                Log.d(TAG, "login finished, json: " + data);
                if (retCode == 0) {
                    try {
                        Log.d(TAG, "login SUCCESS");
                        final RequestParams req = new RequestParams();

                        // data.get throws JSONException when a key is absent, and the String cast
                        // throws ClassCastException for a non-string value; both are caught below,
                        // so no server request is sent.
                        req.put("uid", (String)data.get("uid"));
                        req.put("user_name", (String)data.get("user_name"));
                        req.put("session_id", (String)data.get("session_id"));
                        req.put("channel_id", (String)data.get("channel"));
                        // The game id comes from SdkInfo, not from the channel's login data.
                        req.put("game_id", SdkInfo.getInstance().getGameId());
                        req.put("others", (String)data.get("others"));

                        Log.d(TAG, req.toString());

                        // 发送 token 到服务器，并以 get 方式，获取返回的新的 token
                        PlatformAPIRestClient.get("/login/token", req, new JsonHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.d(TAG, "get user info, server response: " + response);
                                try {
                                    // The reply must hold a loginInfo object with string uid and
                                    // token. A missing key throws JSONException, which is only
                                    // logged, so onLoginRsp is not called.
                                    JSONObject serverResult = response.getJSONObject("loginInfo");
                                    uid = serverResult.getString("uid");
                                    accessToken = serverResult.getString("token");

                                    // Example: a reply whose loginInfo is {uid:"u1", token:"t1"}
                                    // becomes {"code":0,"loginInfo":{"uid":"u1","token":"t1"}},
                                    // and any other fields of the reply are dropped.
                                    JSONObject loginInfo = new JSONObject();
                                    loginInfo.put("uid", uid);
                                    loginInfo.put("token", accessToken);

                                    JSONObject loginRsp = new JSONObject();
                                    loginRsp.put("code", 0);
                                    loginRsp.put("loginInfo", loginInfo);
                                    Log.i(TAG, "loginRsp info: " + loginRsp);

                                    // 登陆最终成功的入口
                                    ChannelInterface.onLoginRsp(loginRsp.toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d(TAG, "error=" + e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                                // On an HTTP or network failure the error is only logged;
                                // onLoginRsp is not called and the request is not retried.
                                Log.e(TAG, "onFailure response: " + responseBody);
                                Log.e(TAG, "onFailure error=: " + e.getMessage());
                                e.printStackTrace();
                            }
                        });

                    } catch (final JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "parse login response exception");
                    } catch (final Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, " login  exception");
                    }


                } else {
                    Log.d(TAG, "login fail");
                }
            }
        }, new IAccountActionListener() {
            /**
             * 在切换帐号前的回调。方便游戏做角色帐号属性保存等操作
             */
            @Override
            public void preAccountSwitch() {
                // All four account callbacks only log, so a switch or logout from the channel's
                // own UI changes no state in this activity.
                Log.d(TAG, "preAccountSwitch");
            }

            /**
             * 切换帐号后的回调。
             * @param code
             * @param message
             */
            @Override
            public void afterAccountSwitch(int code, JSONObject message) {
                Log.d(TAG, "afterAccountSwitch");
            }

            /**
             * 账号退出或登出的回调
             */
            @Override
            public void onAccountLogout() {
                Log.d(TAG, "onAccountLogout");
            }

            /**
             * 游客绑定的回调
             *
             * @param message
             */
            @Override
            public void onGuestBind(JSONObject message) {
                Log.d(TAG, "onGuestBind");
            }
        });
    }

    /**
     * Channel result codes: 22 is logged as success and triggers reLogin, 23 as failure, and 24 as
     * unsupported. Any other code is ignored.
     */
    private void logout() {
        ChannelInterface.logout(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                switch (retCode) {
                    case 22: {
                        Log.d(TAG, "channel logout success");
                        // This starts the full two-stage login() again with the same account
                        // listener.
                        reLogin();
                        break;
                    }
                    case 23: {
                        Log.d(TAG, "channel logout fail");
                        break;
                    }
                    case 24: {
                        Log.d(TAG, "channel not support logout api");
                        break;
                    }
                }
            }
        });
    }

    private void reLogin() {
        Log.i(TAG, "re login");
        login();
    }

    private void switchAccount() {
        Log.i(TAG, "swithAccount");

        // Without switch support, the logout callback logs in again (only after a successful logout).
        if (ChannelInterface.isSupportSwitchAccount()) { // 判断渠道是否支持切换帐号
            Log.i(TAG, "isSupportSwitchAccount true");
            // The switch result is only logged. The game server is not contacted and uid and
            // accessToken are not updated on this path.
            ChannelInterface.switchAccount(this, new IDispatcherCb() {
                @Override
                public void onFinished(int retCode, JSONObject jsonObject) {
                    Log.d(TAG, "code=" + retCode + ", json=" + jsonObject);
                    if (retCode == 0) {
                        Log.d(TAG, "switch account ok");
                    } else {
                        Log.d(TAG, "switch account fail");
                    }
                }
            });
        } else { // 不支持切换帐号，使用旧的 logout-login 的逻辑
            Log.i(TAG, "isSupportSwitchAccount false");
            logout();
        }

    }

    private void charge() {

        // The order id is this fixed prefix plus TimeUtil's unix time string, so repeated charges
        // get different ids once the time string changes.
        orderId = "charge_order_id_" + TimeUtil.unixTimeString();
        roleID = "charge_uid_in_game";
        roleName = "charge user name in game";
        serverId = "21";

        // realPayMoney 1 and rate 100 are passed as they are. Unlike buy, charge sends no product
        // name, product id or count, and it does not check isLogined first.
        realPayMoney = 1;
        rate = 100;
        currencyName = "charge currency name";
        payInfo = "charge pay info";

        allowUserChange = true;

        ChannelInterface.charge(this,
                orderId,
                roleID,
                roleName,
                serverId,
                currencyName,
                payInfo,
                rate,realPayMoney,allowUserChange,callbackUrl, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject jsonObject) {
                        Log.d(TAG, "buy return Code: " + retCode);
                        Log.d(TAG, "buy json: " + jsonObject);

                        if (retCode == 0) {
                            Log.d(TAG, "charge SUCCESS");
                        } else {
                            Log.d(TAG, "charge FAIL");
                        }
                    }
                });
    }

    private void buy() {

        // When not logged in, buy only starts login() and returns. The purchase is not resumed
        // after login, so the button must be pressed again.
        if (!ChannelInterface.isLogined()) {
            // 没有登陆，需要先登录
            login();
        } else {

            // The order id is "123" followed by the unix time string, unlike charge's prefix.
            orderId = "123"+ TimeUtil.unixTimeString();
            roleID = "123";
            roleName = "test_user_name_in_game";
            serverId = "1";
            productName = "月卡";
            productID = "test_product_id";
            payInfo = "test pay info";
            productCount = 1;
            realPayMoney = 100;

            Log.d(TAG, "test buy");
            // productCount 1 and realPayMoney 100 are sent together with the callbackUrl field,
            // which keeps its initial value.
            ChannelInterface.buy(this, orderId, roleID, roleName, serverId,
                    productName, productID, payInfo, productCount, realPayMoney,callbackUrl, new IDispatcherCb() {
                        @Override
                        public void onFinished(int retCode, JSONObject jsonObject) {
                            Log.d(TAG, "buy return Code: " + retCode);
                            Log.d(TAG, "buy json: " + jsonObject);

                            if (retCode == 0) {
                                Log.i(TAG, " buy SUCCESS");
                            } else {
                                Log.i(TAG, "buy FAIL");
                            }
                        }
                    });
        }
    }


    /**
     * One map is uploaded three times with action 1, 2 and 3 in turn; every other entry is the
     * same in all three uploads.
     */
    private void uploadUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        //创建角色/登录/升级

        params.put("action", 1);
        params.put("serverID", "12");
        params.put("serverName", "奇迹西游默认区服");
        params.put("roleID", "12");
        params.put("roleName", "奇迹西游默认用户名");
        // roleLevel is unixTime() % 20, so 0 to 19 for a non-negative time; for example 1234567 %
        // 20 = 7.
        params.put("roleLevel", TimeUtil.unixTime() % 20);
        params.put("vipLevel", 1);
        params.put("balance", 100);
        params.put("partyName", "奇迹西游默认公会");


        Log.d(TAG, "uploadUserInfo params: " + params);
        ChannelInterface.uploadUserData(this, params);


        // Only the action entry is replaced before the second and third uploads.
        params.put("action", 2);
        Log.d(TAG, "uploadUserInfo params: " + params);
        ChannelInterface.uploadUserData(this, params);
        params.put("action", 3);
        Log.d(TAG, "uploadUserInfo params: " + params);
        ChannelInterface.uploadUserData(this, params);
    }


    private void quitGame() {
        destroyGame();
    }

    /**
     * Shared by the quit button and both exit paths of onBackPressed. The channel is told first,
     * then finish() runs, and System.exit ends the process straight after, so the activity's own
     * onDestroy may not get to run.
     */
    private void destroyGame() {

        Log.d(TAG, "destroyGame");
        // 在游戏的主Activity 退出时调用
        ChannelInterface.onDestroy(this);

        finish();
        System.exit(0); //完整的退出进程
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "mainactivty onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the channel after the platform has handled it.
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "mainactivity onDestroy");
        // Covers a destroy driven by the system; destroyGame makes the same channel call itself
        // before exiting.
        ChannelInterface.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "mainactivity onRestart");
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "mainactivity onPause");
        // onPause and onStop forward to the channel before calling super, while onStart, onResume
        // and onRestart forward after it.
        ChannelInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "mainactivity onResume");
        super.onResume();
        // The resume callback is empty, so its result is ignored.
        ChannelInterface.onResume(this, new IDispatcherCb() {

            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
            }
        });

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "mainactivity onStop");
        ChannelInterface.onStop(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to this activity are passed to the channel after super handles
        // them.
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {

        Log.i(TAG, "onBackPressed, 调用 ChannelInterface.exit ");
        // super.onBackPressed is never called, so the back key does not close the activity
        // directly; what happens depends on the result code from ChannelInterface.exit.
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(TAG, "exit, retCode: " + retCode + ", json: " + data);
                /**
                 * 分为 渠道有退出UI的 和 需要调用者实现UI的 切记渠道有退出 UI的不要调用者在实现UI，不然会出现调用两次退出
                 */

                switch (retCode) {
                    case 25:{
                        Log.d(TAG,"渠道有退出UI，游戏根据 content 的判断用户的选择");
                        // content defaults to 33 when it is absent, so a missing value counts as
                        // continue; any other value, for example 34, quits through destroyGame.
                        int result = data.optInt("content", 33);
                        if (result == 33) {
                            Log.i(TAG, "continue game");
                            // 继续游戏的操作

                        } else {
                            // 渠道有退出,请勿自己再弹出Dialog
                            Log.i(TAG, "quit game");
                            destroyGame();
                        }
                        break;
                    }

                    case 26: {
                        // For code 26 this activity builds its own dialog, so for code 25 it must
                        // not show one.
                        Log.d(TAG,"渠道没有退出UI，游戏需要提供退出界面");
                        // 渠道没有提供退出界面，游戏弹出相应的退出提示框
                        AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
                        b.setPositiveButton("继续游戏",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Continue only closes the dialog and leaves the activity
                                        // running.
                                        dialog.dismiss();
                                        return;
                                    }
                                }).setNegativeButton("退出游戏",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        destroyGame();
                                    }
                                }).setMessage("这是Demo测试的退出UI，游戏需要自行实现。确定要退出游戏吗?").create().show();
                        break;
                    }
                    default:{
                        // Any code other than 25 or 26 quits at once, with no prompt.
                        destroyGame();
                    }
                }
            }
        });


    }

    /**
     * qq登录
     * */
    public void qqLogin(View v){
        // The View parameter matches the signature Android needs for a layout onClick handler.
        // These calls use the login overload that also takes a platform string.
        login("qq");
    }

    /**
     * 微信登录
     * */
    public void wechatLogin(View v){
        login("wechat");
    }

    /**
     * Same as login() up to the server request, but the raw server reply goes to onLoginRsp
     * unchanged: loginInfo is not extracted and uid and accessToken are not set.
     */
    private void login(String loginPlatform) {
        ChannelInterface.login(this, loginPlatform,new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d(TAG, "login finished, retCode=" + retCode);
                Log.d(TAG, "login finished, json: " + data);
                if (retCode == 0) {
                    try {
                        Log.d(TAG, "login SUCCESS");
                        final RequestParams req = new RequestParams();

                        req.put("uid", (String)data.get("uid"));
                        req.put("user_name", (String)data.get("user_name"));
                        req.put("session_id", (String)data.get("session_id"));
                        req.put("channel_id", (String)data.get("channel"));
                        req.put("game_id", SdkInfo.getInstance().getGameId());
                        req.put("others", (String)data.get("others"));

                        Log.d(TAG, req.toString());

                        // 发送 token 到服务器，并以 get 方式，获取返回的新的 token
                        PlatformAPIRestClient.get("/login/token", req, new JsonHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.d(TAG, "get user info, server response: " + response);
                                // Any JSON object reply is forwarded whole, and none of its fields
                                // are checked here.
                                ChannelInterface.onLoginRsp(response.toString());
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                                Log.e(TAG, "onFailure response: " + responseBody);
                                Log.e(TAG, "onFailure error=: " + e.getMessage());
                                e.printStackTrace();
                            }
                        });

                    } catch (final JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "parse login response exception");
                    } catch (final Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, " login  exception");
                    }


                } else {
                    Log.d(TAG, "login fail");
                }
            }
        }, new IAccountActionListener() {
            /**
             * 在切换帐号前的回调。方便游戏做角色帐号属性保存等操作
             */
            @Override
            public void preAccountSwitch() {
                // This is the same logging-only account listener as in login().
                Log.d(TAG, "preAccountSwitch");
            }

            /**
             * 切换帐号后的回调。
             * @param code
             * @param message
             */
            @Override
            public void afterAccountSwitch(int code, JSONObject message) {
                Log.d(TAG, "afterAccountSwitch");
            }

            /**
             * 账号退出或登出的回调
             */
            @Override
            public void onAccountLogout() {
                Log.d(TAG, "onAccountLogout");
            }

            /**
             * 游客绑定的回调
             *
             * @param message
             */
            @Override
            public void onGuestBind(JSONObject message) {
                Log.d(TAG, "onGuestBind");
            }
        });
    }

    /**
     * For retCode 4 the error text is read. For any other code, getInt("status") runs, and it
     * throws JSONException if status is absent; that exception, like a missing errorMsg, is only
     * printed.
     */
    public void checkActivationStatus(View v){
        ChannelInterface.checkActivationStatus(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d(TAG,"checkActivationStatus onFinished,data ="+data);
                try {
                    if (retCode == 4){
                        Log.d(TAG,data.getString("errorMsg"));
                        // 激活码校验失败，错误信息在errorMsg中
                    }else if (data.getInt("status") == 0) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkActiveCode(View v){
        // A fixed code string is sent. Only retCode 4 is handled, and every other result is just
        // logged.
        String activeCode = "acACVW";
        ChannelInterface.checkActiveCode(this,activeCode, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d(TAG,"checkActiveCode onFinished,data ="+data);
                if (retCode == 4){
                    try {
                        Log.d(TAG,data.getString("errorMsg"));
                        // 激活码校验失败，错误信息在errorMsg中
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
