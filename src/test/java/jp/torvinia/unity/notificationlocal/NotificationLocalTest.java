/*
 * Checks the sender and receiver under Robolectric: one wake-up alarm per id, cancelling by id,
 * and the posted notification's texts, icon, colour and flags. Tests schedule through the shared
 * sender, read the shadow alarm list, and fire a PendingIntent or broadcast directly. They then
 * let posted() drain the main looper before reading the result.
 */
package jp.torvinia.unity.notificationlocal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationLocalTest {
	private Context context;
	private final NotificationLocalSender sender = new NotificationLocalSender();

	@Before
	public void startApp() {
		// Setting up the stub activity makes it UnityPlayer.currentActivity before any test calls
		// the sender.
		context = Robolectric.setupActivity(UnityPlayerActivity.class).getApplicationContext();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/**
	 * Reads the first active notification, so it fails with an index error when nothing was
	 * posted.
	 */
	private StatusBarNotification posted() {
		shadowOf(Looper.getMainLooper()).idle();
		return context.getSystemService(NotificationManager.class).getActiveNotifications()[0];
	}

	/**
	 * Resolves a drawable by name in this package, and getIdentifier gives 0 if none exists.
	 */
	private int drawable(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	@Test
	public void registerSchedulesOneAlarmPerId() {
		sender.Register(7, 1700000000L, "old", "old", "old");
		// With the same id a second time, the earlier alarm is replaced, not added to.
		sender.Register(7, 1800000000L, "ticker", "title", "text");

		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger is the given seconds times 1000, so 1800000000 becomes 1800000000000 ms.
		assertEquals(1800000000000L, alarm.getTriggerAtMs());
		assertEquals("title", shadowOf(alarm.operation).getSavedIntent().getStringExtra("CONTENT_TITLE"));
	}

	@Test
	public void unRegisterCancelsOnlyThatId() {
		sender.Register(1, 1700000000L, "a", "a", "a");
		sender.Register(2, 1700000060L, "b", "b", "b");
		sender.UnRegister(1);

		assertEquals(1, alarms().size());
		assertEquals(1700000060000L, alarms().get(0).getTriggerAtMs());
	}

	@Test
	public void firedAlarmPostsTheNotification() throws Exception {
		sender.Register(5, 1700000000L, "ticker", "title", "text");
		alarms().get(0).operation.send();

		StatusBarNotification posted = posted();
		Notification notification = posted.getNotification();
		assertEquals(5, posted.getId());
		assertEquals("ticker", notification.tickerText.toString());
		assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(drawable("notification_icon"), notification.getSmallIcon().getResId());
		assertEquals(Color.rgb(221, 52, 55), notification.color);
		// Masking keeps only the auto-cancel bit, so other flags do not affect the check.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void receiverFallsBackForMissingIdAndSmallIcon() {
		// The mutable package info lets the test edit the manifest meta-data the receiver reads.
		ApplicationInfo info = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
		// An icon id of -1 is not a usable resource, so the app icon is expected instead.
		info.metaData.putInt("jp.torvinia.unity.notificationlocal.smallicon", -1);
		Intent intent = new Intent(context, NotificationLocalReceiver.class);
		// An intent with no extras means the id defaults to 0.
		context.sendBroadcast(intent);

		StatusBarNotification posted = posted();
		assertEquals(0, posted.getId());
		assertEquals(drawable("app_icon"), posted.getNotification().getSmallIcon().getResId());

		// With no meta-data at all the receiver must still fall back to the app icon.
		info.metaData = null;
		context.sendBroadcast(intent);
		assertEquals(drawable("app_icon"), posted().getNotification().getSmallIcon().getResId());
	}
}
