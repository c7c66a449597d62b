/*
 * The phone's part of a run under Robolectric: it installs apps, starts the app's launcher
 * activity and runs its background work. main() is the start command's entry: it installs each
 * "package.name=file.apk" argument, opens the launcher screen, prints its text and saves
 * target/screen.png. The tests use install(), open(), launch() and idleUntil().
 */
package phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on the JVM under Robolectric rather than on a device: main passes its arguments to the test
 * through the phone.apps system property and runs this class with JUnit, exiting 1 if any test
 * fails. The test installs each listed app into the shadow package manager and starts the launcher
 * activity. It then idles the main looper until the scan dialog is gone and every ImageView has a
 * drawable, and only then prints the texts and draws the decor view to a PNG. Background AsyncTask
 * work runs on real threads, and worker holds the latest one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private static final int ICON = 0x7f7f0001;

    /** The thread of the last AsyncTask started. */
    public static Thread worker;

    public static void main(String[] args) {
        System.setProperty("phone.apps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showTheLauncherScreen() throws IOException {
        for (String app : System.getProperty("phone.apps", "").split(" ")) {
            if (!app.isEmpty()) {
                String[] nameAndFile = app.split("=", 2);
                install(nameAndFile[0], new File(nameAndFile[1]), 0);
            }
        }
        View screen = launch().getWindow().getDecorView();
        idleUntil(() -> imagesShown(screen));
        print(screen);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** True once every ImageView on the screen shows an image (the rows' icons load in the background). */
    private static boolean imagesShown(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Prints the text of each TextView that the screen shows, top to bottom. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Installs a non-system app (or one with the given ApplicationInfo flags) whose APK is the
     * given file, labelled with the last part of its package name and given a plain bitmap icon.
     */
    public static void install(String packageName, File apk, int flags) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        info.applicationInfo.icon = ICON;
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | packageName.hashCode());
        BitmapDrawable icon = new BitmapDrawable(context.getResources(), bitmap);
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(info);
        packages.addDrawableResolution(packageName, ICON, icon);
        packages.setApplicationIcon(packageName, icon);
    }

    /**
     * Starts the activity that the manifest names as launcher, as the phone's launcher does. Each
     * AsyncTask's work runs on a thread of its own, started at once; worker is that thread.
     */
    public static Activity open() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(work -> (worker = new Thread(work)).start());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        try {
            return Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the launcher activity and idles until the dialog it shows (the scan's) has closed. */
    public static Activity launch() {
        Activity activity = open();
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
        return activity;
    }

    /** Runs the main thread's work, and waits for other threads' work, until done or 10 s pass. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Reaching the deadline returns without any error, so a screen still loading after 10
            // s is printed and saved as it stands.
            if (done.getAsBoolean() || System.currentTimeMillis() > deadline) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
