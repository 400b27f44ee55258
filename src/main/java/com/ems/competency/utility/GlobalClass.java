package com.ems.competency.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ems.competency.BuildConfig;
import com.google.android.material.snackbar.Snackbar;

import java.util.WeakHashMap;

/**
 * Static helpers shared by the screens: server addresses, connectivity, keyboard, toasts and
 * dialogs, progress indicators, null-safe conversions and fragment replacement.
 */
public class GlobalClass {

    /**
     * Base address of the REST API; callers append relative paths, so it ends with "/". Not final,
     * so it can be pointed at another server at run time.
     */
    public static String WEBSERVICE_URL = BuildConfig.SERVER_URL;
    public static String WEBSERVICE_URL_Login = BuildConfig.SITE_URL;
    /**
     * Prefix of the checklist QR text. The scanner needs "http" in it and splits on "d=", so it
     * ends with "d=" and holds no other "d=".
     */
    public static String ChecklistSubmissionURL = BuildConfig.SITE_URL + "checklist?d=";

    private static final String FRAGMENT_PROGRESS_TAG = "GlobalClass.fragmentProgress";
    // One progress dialog per activity; touched only on the UI thread.
    private static final WeakHashMap<Activity, Dialog> progressDialogs = new WeakHashMap<>();

    public static boolean isInternetPresent(Context context) {
        return NetworkFactory.getInstance().isNetworkAvailable(context);
    }

    /**
     * Safe when no view has focus: the window's decor view supplies the token then.
     */
    public static void HideKeyborad(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) view = activity.getWindow().getDecorView();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToastMessage(Context context, String message) {
        if (context == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void SnakBarPress(Activity activity, String message) {
        if (activity == null) return;
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * A message with one OK button that only dismisses it; the flag makes it cancelable.
     */
    public static void DialogShow(String message, Activity activity, boolean flag) {
        if (activity == null) return;
        DialogFactory.getInstance().showAlertDialog(activity, "", 0, message,
                activity.getString(android.R.string.ok), flag);
    }

    /**
     * May be called from a worker thread: the dialog is shown on the UI thread. A second call
     * while one is showing for the same activity does nothing.
     */
    public static void showProgressBar(final Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) return;
                Dialog dialog = progressDialogs.get(activity);
                if (dialog != null && dialog.isShowing()) return;
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(activity));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                try {
                    dialog.show();
                    progressDialogs.put(activity, dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Idempotent; also safe after finish() or when the window is already gone.
     */
    public static void hideProgressBar(final Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = progressDialogs.remove(activity);
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adds a centered spinner to the fragment's root view the first time (found again by its
     * tag) and shows it. Nothing happens when root is not a ViewGroup.
     */
    public static void showFragmentProgressBar(View root, Activity activity) {
        if (!(root instanceof ViewGroup)) return;
        View progress = root.findViewWithTag(FRAGMENT_PROGRESS_TAG);
        if (progress == null) {
            ProgressBar progressBar = new ProgressBar(root.getContext());
            progressBar.setIndeterminate(true);
            progressBar.setTag(FRAGMENT_PROGRESS_TAG);
            ((ViewGroup) root).addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            progress = progressBar;
        }
        progress.setVisibility(View.VISIBLE);
        progress.bringToFront();
    }

    public static void hideFragmentProgressBar(View root, Activity activity) {
        if (root == null) return;
        View progress = root.findViewWithTag(FRAGMENT_PROGRESS_TAG);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Never null: null and the text "null" (JSON null read through optString) give "".
     */
    public static String CheckStringNull(String value) {
        if (value == null || value.equals("null")) return "";
        return value;
    }

    /**
     * 0 for null, "", "null" or text that is not a whole number.
     */
    public static int CheckIntNull(String value) {
        if (value == null) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean CheckBooleanNull(Boolean value) {
        return value != null && value;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getRunningOSInfo() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "" when the version cannot be read.
     */
    public static String getApplicationVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the container's fragment; with the flag the transaction goes on the back stack.
     */
    public static void replaceFrag(FragmentManager fm, Fragment fragment, String tag, boolean flag, int containerViewId) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        if (flag) transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * As replaceFrag, but allows state loss: it is called from a broadcast receiver, possibly
     * while the activity is stopped.
     */
    public static void replaceFragReport(FragmentManager fm, Fragment fragment, String tag, boolean flag, int containerViewId) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        if (flag) transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, String tag, boolean flag, int containerViewId) {
        replaceFrag(fm, fragment, tag, flag, containerViewId);
    }
}
