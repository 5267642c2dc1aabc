/*
 * Schedules three notifications as Unity would, cancels one, fires the rest by hand as Android
 * would and prints what got posted.
 */
package jp.torvinia.unity.notificationlocal;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Plays Unity's part, then fires the alarms as Android would. Run: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		// Its onCreate stores the activity in UnityPlayer.currentActivity, where the sender, given
		// no Context, finds one.
		Context context = Robolectric.setupActivity(UnityPlayerActivity.class);
		NotificationLocalSender sender = new NotificationLocalSender();
		// Register takes epoch seconds, not milliseconds.
		long now = System.currentTimeMillis() / 1000;
		sender.Register(1, now + 60, "Stamina", "Stamina full", "Come back and play!");
		sender.Register(2, now + 120, "Event", "Event started", "The winter event is on.");
		sender.Register(3, now + 180, "Bonus", "Daily bonus", "Your bonus is waiting.");
		sender.UnRegister(3);

		// send() delivers each broadcast now, whatever its trigger time, and only ids 1 and 2
		// remain after the cancel.
		for (ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			alarm.operation.send();
		}
		// Receivers run on the main looper, which must be drained before anything is posted.
		shadowOf(Looper.getMainLooper()).idle();
		for (StatusBarNotification posted : context.getSystemService(NotificationManager.class).getActiveNotifications()) {
			Bundle extras = posted.getNotification().extras;
			System.out.println(posted.getId() + ": " + extras.getString(Notification.EXTRA_TITLE)
					+ " - " + extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}
}
