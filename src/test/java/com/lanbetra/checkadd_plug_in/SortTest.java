/*
 * Tests the three sort orders chosen from the sort row's popup. It also checks that the chosen
 * order is shown, saved and restored on the next launch with its radio icon marked. The setup
 * gives each app a distinct ad count and APK lastModified time, so that the three orders come out
 * different. pick drives the popup that the QuickAction stub builds as a PopupWindow.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SortTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void installThreeApps() throws Exception {
        // The counts and times are: bravo has 3 ads at 1.0e12 ms, alpha 1 ad at 1.3e12 ms and
        // charlie 2 ads at 1.2e12 ms. Name, time and count order therefore all differ.
        TestApps.install(folder, "com.example.bravo", 0, "com.google.ads.A", "com.tapjoy.B", "com.inmobi.C")
                .setLastModified(1000000000000L);
        TestApps.install(folder, "com.example.alpha", 0, "com.google.ads.A")
                .setLastModified(1300000000000L);
        TestApps.install(folder, "com.example.charlie", 0, "com.google.ads.A", "com.tapjoy.B")
                .setLastModified(1200000000000L);
    }

    /** Taps the sort row, then the popup's row at the given position; returns the popup's rows. */
    private static ViewGroup pick(Activity activity, int position) {
        activity.findViewById(R.id.ad_sort_ll).performClick();
        // Reads the popup most recently shown, which is the one the tap above just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        items.getChildAt(position).performClick();
        // Runs the re-sort the pick posted, so that the rows read afterwards are already in the
        // new order.
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    private static String sortLabel(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ad_sort_tv)).getText().toString();
    }

    @Test
    public void byNameFromThePopupIsShownSavedAndRestoredOnTheNextStart() {
        List<String> byName = Arrays.asList("alpha Contains 1 ads", "bravo Contains 3 ads", "charlie Contains 2 ads");
        Activity activity = Phone.launch();
        // Position 1 is "By name", as the popup's row texts below confirm.
        ViewGroup items = pick(activity, 1);

        assertEquals(Arrays.asList("By number of ads", "By name", "By install time"),
                Arrays.asList(text(items, 0), text(items, 1), text(items, 2)));
        assertEquals(byName, ScanTest.rows(activity));
        assertEquals("By name", sortLabel(activity));

        // A fresh launch must read back the saved choice and apply it before showing the rows.
        Activity next = Phone.launch();
        assertEquals(byName, ScanTest.rows(next));
        assertEquals("By name", sortLabel(next));
        next.findViewById(R.id.ad_sort_ll).performClick();
        ViewGroup reopened = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Only position 1 gets the "on" radio drawable. The other rows keep the selector.
        assertEquals(Arrays.asList(R.drawable.base_radio_selector, R.drawable.base_radio_on_focused_holo_light,
                R.drawable.base_radio_selector), Arrays.asList(icon(reopened, 0), icon(reopened, 1), icon(reopened, 2)));
    }

    @Test
    public void byInstallTimePutsTheNewestApkFirstAndByNumberTheMostAds() {
        Activity activity = Phone.launch();
        // Newest APK first: alpha at 1.3e12, then charlie at 1.2e12, then bravo at 1.0e12.
        pick(activity, 2);
        assertEquals(Arrays.asList("alpha Contains 1 ads", "charlie Contains 2 ads", "bravo Contains 3 ads"),
                ScanTest.rows(activity));
        assertEquals("By install time", sortLabel(activity));

        pick(activity, 0);
        // Most ads first: 3, 2, then 1.
        assertEquals(Arrays.asList("bravo Contains 3 ads", "charlie Contains 2 ads", "alpha Contains 1 ads"),
                ScanTest.rows(activity));
        assertEquals("By number of ads", sortLabel(activity));
    }

    private static String text(ViewGroup items, int position) {
        return ((TextView) items.getChildAt(position)).getText().toString();
    }

    private static int icon(ViewGroup items, int position) {
        // Index 0 is the left compound drawable, which is where the stub puts each item's icon.
        return shadowOf(((TextView) items.getChildAt(position)).getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
