/*
 * Reacts to GCM callbacks from the push base class. Each callback shows a status text through
 * GcmUtils. Registration ids are sent to the push server on registration, and withdrawn on
 * unregistration only when GcmUtils reports the device as registered there. onMessage reads the
 * body, action-loc-key, pg and ty extras and always posts a notification. When this app owns the
 * top running task, it also opens PXNavM6Activity at once with fromapp true, while the
 * notification's tap intent carries fromapp false.
 */
package com.m6.inside;

import java.util.List;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.push.server.PushServerClient;
import com.push.gcm.client.GcmUtils;
import com.push.gcm.client.PushIntentServiceBase;

public class PXGcmIntentService extends PushIntentServiceBase {

	public PXGcmIntentService() {
		super("YOUR_SENDER_ID");
	}

	@Override
	public final void onError(Context context, String errorId) {
		GcmUtils.displayMessage(context, "Erreur GCM (" + errorId + ").");
	}

	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		GcmUtils.displayMessage(context, "Erreur récupérable GCM (" + errorId + ").");
		// Returns whatever the base class decides for this error id.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected final void onDeletedMessages(Context context, int total) {
		String result = "Le serveur Exemplo a supprimé " + total
				+ " messages en attente !";
		GcmUtils.displayMessage(context, result);

		// On affiche la notification
		this.showNotification(context, result, null, null, 0);
	}

	@Override
	protected final void onRegistered(Context context, String registrationId) {
		GcmUtils.displayMessage(context, "Le terminal a été enregistré sur GCM !");
		// On envoie l'id au serveur
		PushServerClient.register(context, registrationId);
	}

	@Override
	protected final void onUnregistered(Context context, String registrationId) {
		GcmUtils.displayMessage(context, "Le terminal a été désenregistré sur GCM !");

		// Skips the server call when GcmUtils does not record the device as registered there.
		if (GcmUtils.isRegisteredOnServer(context)) {
			PushServerClient.unregister(context, registrationId);
		}
	}

	@Override
	protected final void onMessage(Context context, Intent intent) {
		String locKey = intent.getExtras().getString("action-loc-key");
		String body = intent.getExtras().getString("body");
		String page = intent.getExtras().getString("pg");
		// getInt yields 0 when "ty" is absent, the same type onDeletedMessages passes.
		int type = intent.getExtras().getInt("ty");
		GcmUtils.displayMessage(context, body);

		boolean estWIPactif = false;

		ActivityManager taskManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rt = taskManager
				.getRunningTasks(Integer.MAX_VALUE);

		// The first running task is treated as the foreground one, and its top activity's package
		// is compared case-insensitively with this app's.
		if (rt.get(0).topActivity.getPackageName()
				.equalsIgnoreCase(context.getPackageName())) {
			estWIPactif = true;
		}

		if (estWIPactif) {
			// On affiche la notification
			this.showNotification(context, body, locKey, page, type);

			// Redirige vers la page si l'application est lancée
			Intent i = new Intent(context, PXNavM6Activity.class);
			// SINGLE_TOP reuses a PXNavM6Activity already on top instead of stacking a second one.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// NEW_TASK is required because startActivity is called from a service context, not
			// from an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (page != null) {
				i.putExtra("pg", page);
			}

			if (body != null) {
				i.putExtra("body", body);
			}

			if (locKey != null) {
				i.putExtra("action-loc-key", locKey);
			}

			// The activity receives the same extras as from a notification tap, but fromapp true
			// tells it the redirect happened while the app was visible.
			i.putExtra("fromapp", true);
			i.putExtra("ty", type);
			context.startActivity(i);
		} else {
			// Ajoute un message dans la barre de notification et redirige vers
			// la page si click sur le message
			this.showNotification(context, body, locKey, page, type);
		}
	}

	/**
	 * Builds the tap intent with whichever extras are non-null and wraps it in a PendingIntent. It
	 * then posts a single auto-cancelling, ongoing notification titled with the app name.
	 */
	private static void showNotification(Context context, String msg,
			String locKey, String page, int type) {
		Intent notificationIntent = new Intent(context, PXNavM6Activity.class);

		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (msg != null) {
			notificationIntent.putExtra("body", msg);
		}

		if (locKey != null) {
			notificationIntent.putExtra("action-loc-key", locKey);
		}
		if (page != null) {
			notificationIntent.putExtra("pg", page);
		}

		notificationIntent.putExtra("fromapp", false);
		notificationIntent.putExtra("ty", type);

		// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent
		// whose extras are overwritten, so a tap opens the latest message's page.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String title = context.getString(R.string.app_name);
		Notification notification = new Notification(R.drawable.ic_launcher,
				msg, when);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(context, title, msg, intent);

		// Clearing this app's notifications before posting id 0 leaves only the newest one
		// visible.
		notificationManager.cancelAll();
		notificationManager.notify(0, notification);

	}
}
