/*
 * Detects screenshots by watching the shared image store. Start registers one content observer on
 * the main looper, and each change queries the newest image by date added. When that image's path
 * or display name contains "screenshot", the listener is told. Without the storage read
 * permission, a change reports the denied callback instead of querying. Stop unregisters the
 * observer, and a later start registers it again.
 */
package com.ems.competency.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Watches the shared image store between start and stop, and reports each new image whose path
 * or name contains "screenshot" (any case) to the listener on the UI thread.
 */
public class ScreenshotDetectionDelegate {

    private final Activity activity;
    private final ScreenshotDetectionListener listener;
    private ContentObserver contentObserver;
    // The last path reported, so one screenshot is reported once.
    private String lastPath;

    /**
     * Only stores its arguments: it runs in a field initializer, before the activity has a base
     * context.
     */
    public ScreenshotDetectionDelegate(Activity activity, ScreenshotDetectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startScreenshotDetection() {
        // The guard keeps at most one observer registered, so calling start twice does not double
        // every report.
        if (contentObserver != null) return;
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                onImagesChanged();
            }
        };
        // The true flag notifies for descendants, so changes to item URIs below the image
        // collection also reach onChange.
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    /**
     * Safe when not started.
     */
    public void stopScreenshotDetection() {
        if (contentObserver == null) return;
        activity.getContentResolver().unregisterContentObserver(contentObserver);
        // Cleared so that a later start builds and registers a new observer.
        contentObserver = null;
    }

    private void onImagesChanged() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            notifyDeniedPermission();
            return;
        }
        String path = null;
        String name = null;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Only the first row is read, which is the image with the latest DATE_ADDED. An empty
            // store leaves path null.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // Stops on a null path, from no rows or a failed query, or on the path reported last. For
        // example, two onChange calls for one new file report it once.
        if (path == null || path.equals(lastPath)) return;
        if (isScreenshot(path) || isScreenshot(name)) {
            // Recorded only on a match, so images that are not screenshots leave the duplicate
            // check unchanged.
            lastPath = path;
            notifyCaptured(path);
        }
    }

    private boolean isScreenshot(String text) {
        return text != null && text.toLowerCase(Locale.US).contains("screenshot");
    }

    private void notifyCaptured(final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onScreenCaptured(path);
            }
        });
    }

    private void notifyDeniedPermission() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onScreenCapturedWithDeniedPermission();
            }
        });
    }

    public interface ScreenshotDetectionListener {
        /**
         * path is the screenshot's file path.
         */
        void onScreenCaptured(String path);

        void onScreenCapturedWithDeniedPermission();
    }
}
