/*
 * Launch screen that runs before the game activity. On create it deletes the saved data directory
 * under the app's files folder the first time each version code runs, then schedules a network
 * check one second later. Without a connected network it shows a dialog whose button checks again;
 * with one it starts an UpdateManager check. startGame opens AppActivity and finishes this
 * activity.
 */
package com.selvalin.h5game.greatMasterApp_in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class MainActivity extends Activity {

    /**
     * Set in onCreate; IsFirstRun and the dialog's click handler read it, so both depend on
     * onCreate having run.
     */
    public static MainActivity ins;
    public static final String TAG = "cocos2d-x";
    /**
     * Appended to the getFilesDir path to name the directory removed on first run.
     */
    public static final String extPath = "/greatMaster";
    public static String PackagePath = "";
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ins = this;
        // Package name of this class, kept in a static field for other code to read.
        PackagePath = this.getClass().getPackage().getName();
        setContentView(ResourceUtils.getLayoutId(ins, "game_main"));
        // Cleanup finishes before the network check is scheduled, since both run on this thread.
        checkFirstRun();
        startCheckNet();
    }

    @Override
    protected void onDestroy() {
        // 界面销毁后不再执行尚未到时的网络检查
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkFirstRun() {
        Log.d(TAG, "checkFirstRun");
        // IsFirstRun also clears its flag, so this cleanup runs once per version code.
        if (IsFirstRun()) {
            // 删除旧的数据
            try {
                File dataDir = getFilesDir();
                String path = dataDir.getPath() + extPath;
                Log.d(TAG, "Delete old assets = " + path);
                File oldDir = new File(path);
                if (oldDir.exists()) {
                    Log.d(TAG, "Deleting...");
                    Utils.deleteDir(oldDir);
                }
            } catch (Exception e) {
                Log.e(TAG, "Delete failed : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: version code 12 gives the key "app_12_isFirstRun" in preferences "share". The first
     * call reads the default true, writes false with commit and returns true; later calls return
     * false. A new version code gets a new key, so the cleanup runs again after an upgrade.
     */
    public static boolean IsFirstRun() {
        boolean result = true;

        int versionCode = ins.getVersionCode(ins);
        String varName = "app_" + versionCode + "_isFirstRun";
        SharedPreferences sharedPreferences = ins.getSharedPreferences(
                "share", MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean(varName, true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.d(TAG, varName + " = " + isFirstRun);
        if (isFirstRun) {
            editor.putBoolean(varName, false);
            editor.commit();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns 0 when the package lookup fails, so the first-run key becomes "app_0_isFirstRun".
     */
    int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 检查网络状态
     */
    private void startCheckNet() {
        handler = new Handler();
        // 定义一个Runnable，检查网络
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable is posted once; removing it first keeps no pending copy queued
                // before checkNet runs.
                handler.removeCallbacks(this);
                // 检查网络
                checkNet();

            }
        };

        // 将runnable放入消息队列， 让他过1秒后在执行
        handler.postDelayed(runnable, 1000);
    }

    private void checkNet() {
        // 网络不可用
        if (!isNetworkAvailable(this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 提示网络异常
            builder.setTitle(ResourceUtils.getStringId(this, "check_net_title"));
            builder.setMessage(ResourceUtils.getStringId(this, "check_net_info"));
            // 重新检查网络的button
            builder.setPositiveButton(
                    ResourceUtils.getStringId(this, "check_net_btn"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Checks again after the dialog closes; while no network is connected,
                            // a new dialog is shown each time.
                            ins.checkNet();
                        }
                    });
            Dialog noticeDialog = builder.create();
            // A tap outside the dialog does not close it, so the retry button is the way forward.
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.show();
        } else {
            checkUpdate();
        }
    }

    /**
     * 网络是否可用
     */
    private boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                // Returns true at the first entry in CONNECTED state; a null or empty array, or no
                // connected entry, gives false.
                for (int i = 0; i < networkInfo.length; i++) {
                    Log.i(TAG, i + "=== net state ===" + networkInfo[i].getState());
                    Log.i(TAG, i + "=== net type name ===" + networkInfo[i].getTypeName());

                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void checkUpdate() {
        // Reached only after a connected network was found.
        UpdateManager manager = new UpdateManager(this);
        // 检查软件更新
        manager.checkUpdate();
    }

    public void startGame() {
        Intent it = new Intent(this, AppActivity.class);
        startActivity(it);
        // Finishing this activity removes it from the back stack, so leaving the game does not
        // return to this screen.
        finish();
    }

}
