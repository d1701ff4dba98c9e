package com.m6.inside;

import android.content.Context;

import com.push.gcm.client.PushBroadcastReceiverBase;

/**
 * Permet de réagir en fonction du message qui arrive du serveur GCM
 */
public class PXGcmReceiver extends PushBroadcastReceiverBase {

	@Override
	protected final String getIntentServiceClassName(Context context) {
		// Must match PXGcmIntentService's full class name; moving or renaming it requires changing
		// this.
		return "com.m6.inside.PXGcmIntentService";
	}

}
