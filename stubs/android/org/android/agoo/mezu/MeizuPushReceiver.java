package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for the vendor push receiver (not rebuilt): it logs what it receives. */
public class MeizuPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MeizuPushReceiver", "received " + intent.getAction() + " " + intent.getExtras());
	}
}
