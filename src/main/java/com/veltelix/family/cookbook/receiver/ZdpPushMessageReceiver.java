/*
 * Receives push broadcasts whose extras carry a JSON payload and acts on its cmd field. An update
 * command stores the download URL, version and content text. A message command stores URL, title
 * and text and then posts a notification. Clicking the notification's custom view broadcasts
 * NOTIFY_MESSAGE_ACTION to ZdpNotificationReceiver, while its content intent opens ZdpPushActivity
 * when the app's process is running and ZdpStartActivity otherwise. Stored values go through
 * ZdpSpUtil under the group app_common.
 */
package com.veltelix.family.cookbook.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.ZdpPushActivity;
import com.veltelix.family.cookbook.ZdpStartActivity;
import com.veltelix.family.cookbook.util.ZdpSpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZdpPushMessageReceiver extends BroadcastReceiver {
	/**
	 * ZdpNotificationReceiver cancels this notification by the same ID, and a new message posted
	 * with it replaces the one showing.
	 */
	public static final int NOTIFY_MESSAGE_ID = 101;
	public static final String NOTIFY_MESSAGE_ACTION = "com.veltelix.family.notification.message";
	private final String TAG = "TvtPushMessageReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("com.avos.UPDATE_STATUS") || intent.getAction().equals("com.TvtPushDemo.action")){
        		// Example payload: {"cmd":"avos_app_message","url":..,"title":..,"message":..}. A
        		// missing data extra, malformed JSON or an absent cmd throws into the outer catch,
        		// and the broadcast is dropped.
        		JSONObject customJson = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
        		String cmd = customJson.getString("cmd");
    			
        		if(cmd.equals("avos_app_update")){
        			setUpdateMessage(context,customJson);
        		}
        		if (cmd.equals("avos_app_message")) {
        			// All three fields are read before any is stored, so a payload missing one of
        			// them stores nothing and posts no notification.
        			try {
						String urlString = customJson.getString("url");
						String titleString = customJson.getString("title");
						String textString = customJson.getString("message");
						
						ZdpSpUtil.put(context, "app_common", "app_push_message_url", urlString);
						ZdpSpUtil.put(context, "app_common", "app_push_message_title", titleString);
						ZdpSpUtil.put(context, "app_common", "app_push_message_text", textString);
						  
						sendNotifyMessage(context, titleString, textString);
					} catch (JSONException e) {
						e.printStackTrace();
					}

        		}
        	}
        }catch (Exception e){
        	
        }
		
	}
	
	/**
	 * Fills the notificition_view_mine layout with title and text; auto-cancel removes the
	 * notification after a tap on its content intent.
	 */
	public void sendNotifyMessage(Context context, String title, String text){
      RemoteViews remoteView=new RemoteViews(context.getPackageName(), R.layout.notificition_view_mine);
		
		remoteView.setTextViewText(R.id.notification_view_title, title);
        remoteView.setTextViewText(R.id.notification_view_content, text);
        
        Intent intent=new Intent(NOTIFY_MESSAGE_ACTION);
        // With request code 0 and no flags, an existing broadcast PendingIntent for this action is
        // reused unchanged.
        PendingIntent clickIntent=PendingIntent.getBroadcast(context, 0, intent, 0);
       
		remoteView.setOnClickPendingIntent(R.id.notification_view_root, clickIntent);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		PendingIntent pendingIntent = getPendingIntent(context);
		
		mBuilder.setContentIntent(pendingIntent)  
		    .setTicker(text)  
		    .setPriority(Notification.PRIORITY_DEFAULT)  
		    .setAutoCancel(true)    	  
		    .setOngoing(false)
		    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
		    .setSmallIcon(R.drawable.ic_launcher)
		    .setWhen(System.currentTimeMillis())
		    .setContent(remoteView);  
            
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
       
		mBuilder.setContentIntent(pendingIntent);  
        
		mNotificationManager.notify(NOTIFY_MESSAGE_ID, mBuilder.build());  
		
	}
	
	public void updateContent(Context context, String title, String text){
		
	}
	
	/**设置升级数据
	 * @param context
	 * @param customJson
	 */
	private void setUpdateMessage(Context context, JSONObject customJson){
		// Every getString runs before the first put, so a payload missing url, version or content
		// leaves the previously stored update data as it was.
		try {
			String urlString = customJson.getString("url");
			String versionString = customJson.getString("version");
			String contentString = customJson.getString("content");
			
			ZdpSpUtil.put(context, "app_common", "app_version_update_url", urlString);
			ZdpSpUtil.put(context, "app_common", "app_version_update_num", versionString);
			ZdpSpUtil.put(context, "app_common", "app_version_update_content", contentString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Chooses where a tap on the notification body leads. With the app process alive it opens
	 * ZdpPushActivity with extra index 1, kept as one PendingIntent by FLAG_UPDATE_CURRENT.
	 * Otherwise it sends a launcher-style intent to ZdpStartActivity that resets the task if
	 * needed, as a fresh launch would.
	 */
	protected PendingIntent getPendingIntent(Context context) {
		
		PendingIntent pendingIntent;
		
		if(isTvtCloudRunning(context)){
			Intent resultIntent = new Intent(context, ZdpPushActivity.class);
			resultIntent.putExtra("index", 1);
			pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else{
			Intent intent = new Intent(Intent.ACTION_MAIN);  
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
	        intent.setClass(context, ZdpStartActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
	        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}
		
		return pendingIntent;
	  
	}
	
	/**
	 * Scans the running processes for one named exactly com.veltelix.family.cookbook and stops at
	 * the first match; with no match it returns false.
	 */
	protected boolean isTvtCloudRunning(Context context) {
		boolean running = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.processName.equals("com.veltelix.family.cookbook")) {
				running = true;
				break;
			}
		}
		return running;
	}
	
}
