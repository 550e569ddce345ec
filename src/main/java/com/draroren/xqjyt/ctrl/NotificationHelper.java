package com.draroren.xqjyt.ctrl;

import android.app.NotificationManager;

public class NotificationHelper {
	
	private static NotificationManager notificationManager;

	/**
	 * 取消通知栏消息
	 */
	public static void cancelNotification(){
	
		if(notificationManager!=null){
			// Cancels only the notification posted with id 1.
			notificationManager.cancel(1);
		}
	
	}
}
