/*
 * Empty activity opened by MainActivity's button; it sets no layout and forwards nothing to the
 * channel.
 */
package com.selvalin.h5game.greatMasterApp_in.demo;

import android.app.Activity;
import android.os.Bundle;

public class SecondActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
