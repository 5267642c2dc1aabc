/*
 * Posts a local notification when an alarm broadcast arrives. It reads the id, ticker, title and
 * text extras that NotificationLocalSender writes under its PushType names. The small icon comes
 * from manifest meta-data when that is set, otherwise the app icon is used. Tapping the
 * notification opens the app's launch activity.
 */
package jp.torvinia.unity.notificationlocal;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

public class NotificationLocalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	// A missing ID extra gives 0, so all such notifications share id 0 and replace one
    	// another.
    	int id = intent.getIntExtra(NotificationLocalSender.PushType.ID.GetName(), 0);
    	String ticker = intent.getStringExtra(NotificationLocalSender.PushType.TICKER.GetName());
    	String content_title = intent.getStringExtra(NotificationLocalSender.PushType.CONTENT_TITLE.GetName());
    	String content_text = intent.getStringExtra(NotificationLocalSender.PushType.CONTENT_TEXT.GetName());
    	int accent_color = Color.argb(255, 221, 52, 55);

		Intent clickIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent
		// before this new one is created.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		int appIcon, appIconGray;
		PackageManager pm = context.getPackageManager();
		 
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appIcon = appInfo.icon;
			
			// Small icon from manifest meta-data; falls back to the app icon
			int resId = appInfo.metaData == null ? 0 : appInfo.metaData.getInt("jp.torvinia.unity.notificationlocal.smallicon");
			// getInt returns 0 when the key is absent; both 0 and -1 count as unset.
			if(resId != 0 && resId != -1){
				appIconGray = resId;
			} else {
				appIconGray = appIcon;			
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Without application info no icon can be chosen, so nothing is posted.
			return;
		}

    	NotificationCompat.Builder builder = 
    			new NotificationCompat.Builder(context)
    			.setContentIntent(pendingIntent)
    			.setSmallIcon(appIconGray)
    			.setTicker(ticker)
    			.setContentTitle(content_title)
    			.setContentText(content_text)
    			.setWhen(System.currentTimeMillis())
    			.setDefaults(NotificationCompat.DEFAULT_ALL)
    			.setAutoCancel(true)
    			.setColor(accent_color);

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification.
        manager.notify(id, builder.build());
      }
}
