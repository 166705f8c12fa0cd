/*
 * Declares a receiver that keeps the inherited Meizu push handling unchanged.
 */
package org.cocos2dx.lua;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MyMeizuReceiver extends MeizuPushReceiver {
}
