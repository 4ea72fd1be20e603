/*
 * Stand-in for the Cocos2d-x engine's script bridge (org.cocos2dx.lib). There is no script engine
 * behind it: it logs each script it is handed, under its own class name as the tag.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
