/*
 * Application subclass holding the channel string used for control requests.
 */
package com.mivelio.connect;

import android.app.Application;

public class MyApplication extends Application {

	public static final String ch = "oppo_connect";

}
