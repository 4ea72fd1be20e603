/*
 * Stand-in for the app's HTTP client package: a thin subclass handing on to
 * com.loopj.android:android-async-http (com.loopj.android.http.AsyncHttpClient).
 */
package asynchttp;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
