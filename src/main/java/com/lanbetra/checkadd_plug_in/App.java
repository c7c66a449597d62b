package com.lanbetra.checkadd_plug_in;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Application. It sets up ImageLoader for the list's icons. logContentView reported each
 * screen to an analytics service that is not part of this project; here it writes the screen's
 * name to the log.
 */
public class App extends Application {

    /**
     * Resolves to "App". ScreensTest reads the log under that tag, so renaming the class changes
     * what it finds.
     */
    private static final String TAG = App.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any screen displays an image, because ImageLoader refuses to work
        // until init has been given a configuration.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new PackageIconDownloader(this))
                .build());
    }

    public static void logContentView(String screen) {
        Log.i(TAG, screen);
    }

    /**
     * Draws an app icon of any kind (bitmap, adaptive or vector) into a bitmap of its own size,
     * for the list's icons and the new-app alert.
     */
    static Bitmap drawIcon(Drawable icon) {
        // A drawable with no inherent size reports -1, and createBitmap rejects sizes below 1.
        // Such an icon therefore gets a 1x1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start out empty, so without this line it would draw nothing.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * Answers the list's "package://<name>" icon URIs with that package's icon as a PNG stream.
     * Every other scheme goes to ImageLoader's own downloader.
     */
    private static class PackageIconDownloader extends BaseImageDownloader {
        private static final String PACKAGE_PREFIX = "package://";

        PackageIconDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            if (!imageUri.startsWith(PACKAGE_PREFIX)) {
                return super.getStreamFromOtherSource(imageUri, extra);
            }
            Drawable icon;
            try {
                icon = context.getPackageManager().getApplicationIcon(imageUri.substring(PACKAGE_PREFIX.length()));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is gone turns into the IOException this method declares, so
                // ImageLoader sees a failed load rather than an unchecked error.
                throw new FileNotFoundException(imageUri);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. The whole image is kept in
            // memory for the returned stream.
            drawIcon(icon).compress(Bitmap.CompressFormat.PNG, 100, png);
            return new ByteArrayInputStream(png.toByteArray());
        }
    }
}
