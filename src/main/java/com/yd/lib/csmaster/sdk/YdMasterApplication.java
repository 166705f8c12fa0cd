package com.yd.lib.csmaster.sdk;

import android.app.Application;

/**
 * The game's Application extends this; the master layer keeps it through YdMasterSDK.initApplication.
 */
public class YdMasterApplication extends Application {
}
