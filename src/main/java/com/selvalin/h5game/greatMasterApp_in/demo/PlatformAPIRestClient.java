/*
 * Prefixes each path with the platform base address and sends the GET through one shared
 * AsyncHttpClient, handing the JSON answer to the caller's handler.
 */
package com.selvalin.h5game.greatMasterApp_in.demo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.selvalin.sdk.common.util.SdkInfo;

/**
 * Requests to the platform server, whose base address comes from SdkInfo.
 */
public class PlatformAPIRestClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String path, RequestParams params, JsonHttpResponseHandler handler) {
        // This is plain concatenation onto a base that has no trailing slash, so path needs its
        // own leading slash.
        client.get(SdkInfo.getInstance().getPlatformUrl() + path, params, handler);
    }
}
