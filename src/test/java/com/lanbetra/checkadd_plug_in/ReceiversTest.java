/*
 * Drives the package-added and package-removed receivers the way the system would. Each receiver
 * is found through the manifest and called directly. The tests then check the new-app alert posted
 * under notification id 11111, including its inflated RemoteViews and the intent its tap opens.
 * They also check that a removed app leaves an open list, and that the pro flag changes only after
 * the "com.pro.provider.result" broadcast. Receivers that post work to the main thread are
 * followed by an idle of the main looper before any assertion.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();

    /** Hands a package broadcast to the receivers that the manifest declares for it, as the system does. */
    private void deliver(String action, String packageName) throws Exception {
        // The data URI is "package:<name>", which is the form package broadcasts use.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match each action. The next line creates it by class
        // name through its no-argument constructor and calls onReceive on it directly.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, intent);
    }

    private void setAlerts(boolean on) {
        // The alert switch is stored under "ad_noti" in the preferences named after the package,
        // which is the same store AdSetting toggles in ScreensTest.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("ad_noti", on).commit();
    }

    private Notification alert() {
        // Returns null when no alert was posted under this id.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11111);
    }

    @Test
    public void newAppWithPushAdsIsAlertedAndTheAlertOpensItsDetails() throws Exception {
        setAlerts(true);
        // The airpush class makes the app count as having push ads, and the AdMob class is an
        // ordinary ad.
        TestApps.install(folder, "com.example.pushy", 0, "com.airpush.Push", "com.google.ads.AdView");
        // An adaptive launcher icon, as most apps have today.
        Drawable layer = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888));
        // Maps the app's icon resource to an adaptive icon, so the alert must draw a drawable that
        // is not a plain bitmap.
        shadowOf(context.getPackageManager()).addDrawableResolution("com.example.pushy",
                context.getPackageManager().getApplicationInfo("com.example.pushy", 0).icon, new AdaptiveIconDrawable(layer, layer));
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.pushy");

        Notification alert = alert();
        // The label "pushy" is the last segment of the package name.
        assertEquals("pushy has push ads", alert.tickerText.toString());
        // Inflating the RemoteViews shows what the alert really displays: its title and a non-null
        // icon.
        View content = alert.contentView.apply(context, new FrameLayout(context));
        assertEquals("pushy has push ads", ((TextView) content.findViewById(R.id.notification_title_tv)).getText().toString());
        assertNotNull(((ImageView) content.findViewById(R.id.icon_iv2)).getDrawable());
        // The saved intent is the intent inside the PendingIntent that the alert's tap fires.
        Intent open = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(AddInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.pushy", open.getStringExtra("packname"));
    }

    @Test
    public void noAlertWhenAlertsAreOffOrTheAppHasNoPushAds() throws Exception {
        TestApps.install(folder, "com.example.pushy", 0, "com.airpush.Push");
        TestApps.install(folder, "com.example.banner", 0, "com.google.ads.AdView");
        // Alerts are still off at this point, so this delivery must post nothing.
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.pushy");
        setAlerts(true);
        // Alerts are now on, but this app has only AdMob and no push-ad class. The single null
        // check below therefore covers both cases.
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.banner");
        assertNull(alert());
    }

    @Test
    public void removedAppLeavesTheRunningList() throws Exception {
        TestApps.install(folder, "com.example.alpha", 0, "com.google.ads.AdView");
        TestApps.install(folder, "com.example.bravo", 0, "com.tapjoy.X");
        Activity activity = Phone.launch();
        deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.alpha");
        // Runs the list update that the removal posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // Only bravo remains, and the counter drops from 2 to 1.
        assertEquals(Arrays.asList("bravo Contains 1 ads"), ScanTest.rows(activity));
        assertEquals("Apps with ads: 1 ", ScanTest.counter(activity));
    }

    @Test
    public void onlyAProResultMakesTheAppProAndThenItsOwnPluginsAreNotListed() throws Exception {
        TestApps.install(folder, "com.lanbetra.compass_plug_in", 0, "com.google.ads.AdView");
        Activity before = Phone.launch();
        // Before the app is pro, this app's own plug-in package is listed like any other app.
        assertEquals(Arrays.asList("compass_plug_in Contains 1 ads"), ScanTest.rows(before));
        // Launching sent one query broadcast, and the pro flag is still false.
        assertEquals(Arrays.asList("com.pro.provider"), sentBroadcasts());
        assertFalse(PreferenceHelper.isPro(context));

        // Plays the part of the pro app's answer. Idling delivers it to the receiver, which sets
        // the flag.
        context.sendBroadcast(new Intent("com.pro.provider.result"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceHelper.isPro(context));

        Activity after = Phone.launch();
        // Once the app is pro, the plug-in is hidden from the list.
        assertEquals(Arrays.asList(), ScanTest.rows(after));
        // The second launch added no query: the only entries are the first query and the test's
        // own result broadcast.
        assertEquals(Arrays.asList("com.pro.provider", "com.pro.provider.result"), sentBroadcasts());
    }

    private List<String> sentBroadcasts() {
        List<String> actions = new ArrayList<>();
        // Lists every broadcast sent from the context in order, including the one the test sent
        // itself.
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
