/*
 * Marks the user as pro by storing "isPro" = true when the "com.pro.provider.result" broadcast
 * arrives. Other actions are ignored, and nothing here ever resets the flag.
 */
package com.lanbetra.checkadd_plug_in;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.pro.provider.result")) {
			PreferenceHelper.setBoolean(context, "isPro", true);
		}
	}

}
