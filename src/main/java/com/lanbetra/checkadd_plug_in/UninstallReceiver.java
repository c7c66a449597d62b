/*
 * Reacts to system broadcasts about apps being installed or removed. A removal is passed on to
 * every listener in a static list that other code fills through addListener. An install is checked
 * only when the "ad_noti" preference is on: the new package's ads are looked up and a notification
 * is posted for matches from a fixed set of providers. Tapping the notification opens
 * AddInfoActivity for that package.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UninstallReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance shares it. A listener stays until removeListener is
     * called. Adding the same listener twice means it is called twice, and removeListener drops
     * only the first equal entry.
     */
    private static List<PackageEventListener> listeners = new ArrayList<>();

    public static void addListener(PackageEventListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(PackageEventListener listener) {
        listeners.remove(listener);
    }

    public interface PackageEventListener {
        void onPackageAdded(String pkgName);

        void onPackageRemoved(String pkgName);
    }

    /**
     * Calls the listeners in the order they were registered, passing the bare package name from
     * onReceive.
     */
    private void onPackageRemoved(String pkgName) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPackageRemoved(pkgName);
        }
    }

    private void onPackageAdded(String pkgName) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPackageAdded(pkgName);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A data string such as "package:com.example.app" becomes "com.example.app".
        String pkgName = intent.getDataString().replace("package:", "");
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            onPackageRemoved(pkgName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The preference defaults to false, so installs are not scanned until "ad_noti" has
            // been stored as true.
            boolean isCheckAdd = preferences.getBoolean("ad_noti", false);
            if (isCheckAdd) {
                PackageManager pm = context.getPackageManager();
                // Gets the set of ads found in the newly installed package, and each one carries a
                // provider name.
                HashSet<AdAction> adactions = MainActivity.getClassName(context, pkgName);
                try {
                    // If the package can no longer be found, the catch below prints the trace and
                    // no notification is posted.
                    PackageInfo info = pm.getPackageInfo(pkgName, 0);
                    Iterator<AdAction> iter = adactions.iterator();
                    while (iter.hasNext()) {
                        AdAction value = iter.next();
                        // Notify for each ad found in the new package that comes from one of these providers
                        if (value.getProvider().equals(context.getString(R.string.ad_admia)) || value.getProvider().equals(context.getString(R.string.ad_airpush)) || value.getProvider().equals(context.getString(R.string.ad_appenda)) || value.getProvider().equals(context.getString(R.string.ad_leadbolt)) || value.getProvider().equals(context.getString(R.string.ad_startapp)) || value.getProvider().equals(context.getString(R.string.ad_kuguo))) {
                            // Posts once for each matching ad, but every post uses id 11111. With
                            // three matches, one notification remains. The count passed in comes
                            // from a second scan of the package.
                            showNotification(context, pm, info, MainActivity.getClassName(context, pkgName).size(), pkgName);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showNotification(Context context, PackageManager pm, PackageInfo info, int number, String pkgName) {
        // The app's label is put in front of the R.string.ad_numbers text to form both the ticker
        // and the custom title.
        String appname = info.applicationInfo.loadLabel(pm).toString();
        // Adaptive and vector icons are not BitmapDrawables, so the icon is drawn into a bitmap.
        Bitmap icon = App.drawIcon(info.applicationInfo.loadIcon(pm));
        String adNumbers = context.getString(R.string.ad_numbers);
        Notification notification = new Notification(R.drawable.addicon, appname + adNumbers, System.currentTimeMillis());
        // The layout fields filled here are only the title text and the app's icon.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notifier_app2sd);
        contentView.setTextViewText(R.id.notification_title_tv, appname + adNumbers);
        contentView.setImageViewBitmap(R.id.icon_iv2, icon);
        notification.contentView = contentView;
        // Tapping the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(context, AddInfoActivity.class);
        intent.putExtra("packname", pkgName);
        // Needed to start an activity from a receiver context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 is shared by every post, so the "packname" extra is
        // replaced with the latest package.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // The fixed id 11111 means each new post replaces the one already shown rather than adding
        // another.
        getNotificationManager(context).notify(11111, notification);
    }

    /**
     * Looks the notification service up again on each call instead of caching it.
     */
    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
