/*
 * Handles the broadcast fired by a click on the push-message notification's custom view. It opens
 * ZdpMainActivity, removes that notification and collapses the status bar panel. The static
 * Notification flag starts at -1 and is set to 0 on each such click, so other code can read that a
 * click happened.
 */
package com.veltelix.family.cookbook.receiver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.veltelix.family.cookbook.ZdpMainActivity;

import java.lang.reflect.Method;

public class ZdpNotificationReceiver extends BroadcastReceiver {
	public static int Notification = -1;
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		String actionString = intent.getAction();
		if (actionString.equals("com.veltelix.family.notification.message")) {
			Intent mainIntent = new Intent(context, ZdpMainActivity.class);
			// A receiver's context is not an activity, so starting one from here needs the
			// new-task flag.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
			Notification = 0;
			NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A click on the custom view does not go through the content intent's auto-cancel, so
			// the notification is removed here by the ID it was posted with.
			notiManager.cancel(ZdpPushMessageReceiver.NOTIFY_MESSAGE_ID);
            try
            {
                Object statusBarManager = context.getSystemService("statusbar");

                Method collapse;
                // The collapse method of the statusbar service is looked up by name according to
                // API level; a failed lookup or a refused call is only logged.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                {
                    collapse = statusBarManager.getClass().getMethod("collapse");
                }
                else
                {
                    collapse = statusBarManager.getClass().getMethod("collapsePanels");
                }
                collapse.invoke(statusBarManager);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // ZdpPushActivity dismisses the lock screen for the message itself (FLAG_DISMISS_KEYGUARD),
            // so the lock comes back as after any unlock.
		} else if (actionString.equals("com.tvt.family.update.install")) {
			
		}
	}

}
