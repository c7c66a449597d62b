/*
 * Tests MainActivity's static package helpers under Robolectric without launching anything. The
 * helpers are called with the Application context, and the test reads the intents they start from
 * the shadow application's queue of started activities. switchApp is checked against a package
 * that has no launch intent, against this app's own package, and then against a package that has a
 * launcher activity registered in the shadow PackageManager.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void uninstallAndAppDetailsAskTheSystemForThatPackage() {
        // getNextStartedActivity removes intents from the queue in start order, so the second read
        // below gets the details intent and not the delete intent again.
        ShadowApplication started = shadowOf(context);
        MainActivity.uninstallPackage(context, "com.example.alpha");
        Intent delete = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.alpha", delete.getDataString());

        MainActivity.showInstalledAppDetails(context, "com.example.alpha");
        Intent details = started.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.alpha", details.getDataString());
        // The flags must be exactly NEW_TASK. It is needed because starting an activity from a
        // non-Activity context requires a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, details.getFlags());
    }

    @Test
    public void switchAppStartsOnlyAnotherAppThatHasALaunchIntent() throws Exception {
        TestApps.install(folder, "com.example.alpha", 0);
        // The app is installed but has no launcher activity yet, so switchApp must refuse it.
        assertFalse(MainActivity.switchApp(context, "com.example.alpha"));
        // This app's own package is refused even though it is installed.
        assertFalse(MainActivity.switchApp(context, context.getPackageName()));
        // Null here proves that neither refused call started anything.
        assertNull(shadowOf(context).getNextStartedActivity());

        ComponentName launcher = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // Registering a MAIN/LAUNCHER filter for this activity gives the package a launch intent,
        // which is what switchApp needs.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        assertTrue(MainActivity.switchApp(context, "com.example.alpha"));
        // The started intent must target the registered launcher activity.
        assertEquals(launcher, shadowOf(context).getNextStartedActivity().getComponent());
    }
}
