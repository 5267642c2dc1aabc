/*
 * Schedules and cancels local notifications from Unity through AlarmManager, using the context of
 * UnityPlayer.currentActivity. Register packs the texts into extras keyed by PushType names and
 * sets a wake-up alarm that broadcasts to NotificationLocalReceiver. UnRegister rebuilds a
 * matching PendingIntent with the same id as its request code and cancels it.
 */
package jp.torvinia.unity.notificationlocal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class NotificationLocalSender {

	// ■ プッシュタイプを定義
	public enum PushType {
		ID(0),
		TICKER(1),
		CONTENT_TITLE(2),
		CONTENT_TEXT(3)
		;
		private final int value;
		PushType(int value){
			this.value = value;
		}
		/**
		 * Indexes _names by value, so each constant's value must be its position in that array.
		 */
		public String GetName(){
			return _names[value];
		}
		private static String[] _names = {
			"ID",
			"TICKER",
			"CONTENT_TITLE",
			"CONTENT_TEXT"
		};
	}

	public void Register(int	id,
						 long	unixtime,
						 String ticker,
						 String content_title,
						 String content_text
						) {
		
		Activity unityActivity = UnityPlayer.currentActivity;
		Context context = unityActivity.getApplicationContext();

		Intent intent = new Intent(context, NotificationLocalReceiver.class);
		intent.putExtra(PushType.ID.GetName(), id);
		intent.putExtra(PushType.TICKER.GetName(), ticker);
		intent.putExtra(PushType.CONTENT_TITLE.GetName(), content_title);
		intent.putExtra(PushType.CONTENT_TEXT.GetName(), content_text);
		// The id is the request code, so each id gets its own alarm; FLAG_UPDATE_CURRENT refreshes
		// the extras when the same id is registered again.
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// unixtime is in seconds; for example, 1,700,000,000 becomes 1,700,000,000,000 ms.
		alarm.set(AlarmManager.RTC_WAKEUP, unixtime * 1000, sender);

	}
	
	public void UnRegister(int	id) {
		Activity unityActivity = UnityPlayer.currentActivity;
		Context context = unityActivity.getApplicationContext();

		Intent intent = new Intent(context, NotificationLocalReceiver.class);
		intent.putExtra(PushType.ID.GetName(), id);
		// Extras are ignored when PendingIntents are matched, so the receiver class and the id are
		// enough to find the registered alarm.
		PendingIntent sender = PendingIntent.getBroadcast(unityActivity,
				id,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
	
}
