/*
 * Tests the scan that MainActivity runs over installed apps, using fake APKs from TestApps. A
 * non-system app is listed only if its dex holds classes of known ad providers, and each row
 * counts distinct providers. rows and counter read the screen's text and are shared with other
 * tests. The second test pauses the scan's worker thread mid-scan to check that backing out of the
 * progress dialog keeps the rows already found.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads only the children the ListView has laid out, which is every row for the few apps these
     * tests install.
     */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each entry is the name and the count joined by a space, for example "alpha Contains
            // 2 ads".
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.appName_tv)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.appAdds_tv)).getText());
        }
        return rows;
    }

    static String counter(Activity activity) {
        // The second TextView is empty in these tests, which leaves a trailing space, as in "Apps
        // with ads: 2 ".
        return ((TextView) activity.findViewById(R.id.text_number)).getText() + " "
                + ((TextView) activity.findViewById(R.id.text_number1)).getText();
    }

    @Test
    public void listsNonSystemAppsHoldingAdClassesWithIconCountAndCounter() throws Exception {
        // Only the AdMob and StartApp classes count, so alpha shows 2. Inmobi and airpush count
        // only when their name starts the class name; nested under other packages, they are
        // ignored.
        TestApps.install(folder, "com.example.alpha", 0, "com.google.ads.AdView", "com.startapp.android.Ad",
                "android.support.v4.com.inmobi.Banner", "com.example.alpha.com.airpush.Push");
        // bravo has no ad classes, so it gets no row.
        TestApps.install(folder, "com.example.bravo", 0, "com.example.bravo.Main", "org.json.Parser");
        TestApps.install(folder, "com.example.charlie", 0, "com.tapjoy.X");
        // The system flag keeps this app out of the list despite its airpush class.
        TestApps.install(folder, "com.example.system", ApplicationInfo.FLAG_SYSTEM, "com.airpush.Y");

        Activity activity = Phone.launch();
        ListView list = activity.findViewById(R.id.listview);
        // Icons load asynchronously through ImageLoader, so the test waits until the second row's
        // icon is set before checking the rows.
        Phone.idleUntil(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.appIcon)).getDrawable() != null);

        assertEquals(Arrays.asList("alpha Contains 2 ads", "charlie Contains 1 ads"), rows(activity));
        assertEquals("Apps with ads: 2 ", counter(activity));
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.appIcon);
            assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > 0);
        }
    }

    @Test
    public void backOnTheProgressDialogStopsTheScanAndKeepsTheRowsFound() throws Exception {
        TestApps.install(folder, "com.example.first", 0, "com.google.ads.AdView");
        TestApps.install(folder, "com.example.second", 0, "com.tapjoy.X");
        Activity activity;
        // Holding the main queue's lock makes the scan wait as it posts the first app's row.
        synchronized (Looper.getMainLooper().getQueue()) {
            activity = Phone.open();
            shadowOf(Looper.getMainLooper()).idle();
            // Spins until the scan thread is blocked on that lock. This proves it has found the
            // first app and is trying to post its row.
            while (Phone.worker.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            ShadowDialog.getLatestDialog().onBackPressed();
            // The test thread already holds the lock, and Java monitors are reentrant, so the main
            // looper can still handle the back press here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving the block releases the lock. The worker posts the first row, sees the scan
        // stopped and ends, and join waits for that to happen.
        Phone.worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        // The second app was never scanned, so only the first app's row remains.
        assertEquals(Arrays.asList("first Contains 1 ads"), rows(activity));
        assertEquals("Apps with ads: 1 ", counter(activity));
    }
}
