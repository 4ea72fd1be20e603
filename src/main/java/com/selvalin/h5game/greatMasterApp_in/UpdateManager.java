/*
 * Decides at launch whether to show an update prompt or start the game, based on a JSON answer
 * fetched asynchronously. checkUpdate sends one GET, and its callbacks run later, after
 * checkUpdate has returned. Every outcome of the request leads to either showUpdateDialog or
 * activity.startGame. In the dialog, the go-on button also leads to startGame, so the game is
 * reached unless the user takes the download.
 */
package com.selvalin.h5game.greatMasterApp_in;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Asks the update server (string resource update_url) for the newest versionCode and its download
 * address, e.g. {"versionCode":2,"url":"http://..."}. A newer version shows a dialog to update or
 * go on; the same or an older version, or no answer, starts the game.
 */
public class UpdateManager {

    private static final String TAG = MainActivity.TAG;
    private final MainActivity activity;

    public UpdateManager(MainActivity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        // The address comes from a string resource. If update_url is missing, its id is 0 and
        // getString throws before any request is sent.
        String url = activity.getString(ResourceUtils.getStringId(activity, "update_url"));
        Log.d(TAG, "checkUpdate " + url);
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "update server response: " + response);
                // A missing or non-numeric versionCode reads as 0, and 0 only counts as newer than
                // a negative installed code.
                int newest = response.optInt("versionCode", 0);
                // The comparison is strictly greater. With 2 from the server the dialog shows, and
                // with 1 the game starts, so MainActivityTest's cases pin the installed code at 1.
                if (newest > activity.getVersionCode(activity)) {
                    showUpdateDialog(response.optString("url"));
                } else {
                    activity.startGame();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                // Two onFailure overloads exist because which one runs depends on whether the
                // error body parsed as a JSON object. Both send the player on to the game instead
                // of blocking.
                Log.w(TAG, "update check failed: " + e);
                activity.startGame();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                Log.w(TAG, "update check failed: " + responseBody);
                activity.startGame();
            }
        });
    }

    /**
     * Title, message and button labels are looked up by name each time the dialog is built.
     * downloadUrl is final so the click listeners can capture it.
     */
    private void showUpdateDialog(final String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ResourceUtils.getStringId(activity, "update_title"));
        builder.setMessage(ResourceUtils.getStringId(activity, "update_info"));
        builder.setPositiveButton(ResourceUtils.getStringId(activity, "update_btn"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download address goes to whatever app handles a view intent. The
                        // game is not started on this path.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                });
        builder.setNegativeButton(ResourceUtils.getStringId(activity, "update_later"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startGame();
                    }
                });
        AlertDialog dialog = builder.create();
        // A tap outside the dialog does not dismiss it, so the player must pick one of the two
        // buttons to move on that way.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
