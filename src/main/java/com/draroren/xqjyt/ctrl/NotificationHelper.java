/*
 * Cancels the app's notification with id 1, fetching the system NotificationManager from the
 * application context on first use and keeping it in a static field for later calls.
 */
package com.draroren.xqjyt.ctrl;

import android.app.NotificationManager;
import android.content.Context;

import com.draroren.xqjyt.UerbTApplication;

public class NotificationHelper {
	
	private static NotificationManager notificationManager;

	/**
	 * 取消通知栏消息
	 */
	public static void cancelNotification(){
		if(notificationManager==null){
			notificationManager=(NotificationManager) UerbTApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(notificationManager!=null){
			notificationManager.cancel(1);
		}
	
	}
}
