/*
 * Tests the three screens and how they link. A tap on a list row opens AddInfoActivity with the
 * package in the "packname" extra. The details screen lists providers and can uninstall the app.
 * The settings screen toggles the new-app alert in the "ad_noti" preference and sends mail. Each
 * screen logs its name under App's tag. Activities opened by a tap are built from the exact intent
 * the tap started, so extras and components pass through unchanged.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Taps the first row, checks that the tap targets AddInfoActivity and returns that activity
     * built from the very same intent.
     */
    private static Activity openDetailsByRowTap() throws Exception {
        Activity main = Phone.launch();
        ListView list = main.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = nextStarted(main);
        assertEquals(AddInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddInfoActivity.class, intent).setup().get();
    }

    @Test
    public void everyScreenOpensAndLogsItsName() {
        // Clears log lines from earlier activity so that only this test's screens are counted.
        ShadowLog.clear();
        Phone.launch();
        // The package is not installed, yet the screen still opens and logs its name.
        Robolectric.buildActivity(AddInfoActivity.class,
                new Intent().putExtra("packname", "com.example.gone")).setup();
        Robolectric.buildActivity(AdSetting.class).setup();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("App")) {
            logged.add(item.msg);
        }
        // The names must appear in creation order, one per screen.
        assertEquals(Arrays.asList("MainActivity", "AddInfoActivity", "AdSetting"), logged);
    }

    @Test
    public void rowTapShowsTheAppsProvidersAndTheTitleRowCloses() throws Exception {
        // Two AdMob classes give one provider, so the screen shows "Ads found: 1".
        TestApps.install(folder, "com.example.alpha", 0, "com.google.ads.AdView", "com.google.ads.Banner");
        Activity details = openDetailsByRowTap();

        assertEquals("alpha", ((TextView) details.findViewById(R.id.appname_diglog)).getText().toString());
        assertTrue(((ImageView) details.findViewById(R.id.appimg_dialog)).getDrawable() != null);
        assertEquals("Ads found: 1", ((TextView) details.findViewById(R.id.add_number)).getText().toString());
        LinearLayout providers = details.findViewById(R.id.add_linear);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < providers.getChildCount(); i++) {
            lines.add(((TextView) providers.getChildAt(i)).getText().toString());
        }
        // Each provider is laid out as "-" plus its name, then headings indented by two spaces,
        // then their string resources indented by four.
        assertEquals(Arrays.asList("-AdMob", "  Type:", "    " + details.getString(R.string.ad_admob_type),
                "  Privacy:", "    " + details.getString(R.string.ad_admob_privacy)), lines);

        details.findViewById(R.id.linear_cancel_title).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void detailsOfAPackageThatIsNotInstalledShowTheAppIconAndNoAds() {
        Activity details = Robolectric.buildActivity(AddInfoActivity.class,
                new Intent().putExtra("packname", "com.example.gone")).setup().get();
        ImageView icon = details.findViewById(R.id.appimg_dialog);
        // With no installed package to ask, the screen falls back to the ic_launcher resource.
        assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Ads found: 0", ((TextView) details.findViewById(R.id.add_number)).getText().toString());
    }

    @Test
    public void uninstallAsksTheSystemToDeleteThePackageAndCloses() throws Exception {
        TestApps.install(folder, "com.example.alpha", 0, "com.google.ads.AdView");
        Activity details = openDetailsByRowTap();
        // The delete button both starts the uninstall intent and finishes the screen.
        details.findViewById(R.id.delete_img).performClick();

        Intent delete = nextStarted(details);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.alpha", delete.getDataString());
        assertTrue(details.isFinishing());
    }

    @Test
    public void settingsToggleTheAlertSendMailAndTheTitleRowCloses() {
        Activity main = Phone.launch();
        main.findViewById(R.id.titlebar_info_ll).performClick();
        Activity settings = Robolectric.buildActivity(AdSetting.class, nextStarted(main)).setup().get();
        // The alert switch lives in the preferences named after the package. It starts off, so the
        // toggle first shows button_off.
        SharedPreferences preferences = settings.getSharedPreferences(settings.getPackageName(), Context.MODE_PRIVATE);
        ImageView toggle = settings.findViewById(R.id.ad_noti_iv);
        assertEquals(R.drawable.button_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // Each tap flips both the stored value and the toggle's image.
        settings.findViewById(R.id.ad_noti_ll).performClick();
        assertTrue(preferences.getBoolean("ad_noti", false));
        assertEquals(R.drawable.button_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        settings.findViewById(R.id.ad_noti_ll).performClick();
        // The default here is true, so the check passes only if false was really written and not
        // merely left missing.
        assertEquals(false, preferences.getBoolean("ad_noti", true));
        assertEquals(R.drawable.button_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.contact_ll).performClick();
        Intent mail = nextStarted(settings);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipients must be exactly this one address.
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Ad Check", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The title row closes the screen, as it does on the details screen.
        settings.findViewById(R.id.linear_setting_title).performClick();
        assertTrue(settings.isFinishing());
    }
}
