/*
 * Stand-in for the app's HTTP client package: a thin subclass handing on to
 * com.loopj.android:android-async-http (com.loopj.android.http.JsonHttpResponseHandler).
 */
package asynchttp;

public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
