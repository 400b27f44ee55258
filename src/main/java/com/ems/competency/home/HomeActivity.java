/*
 * Main screen of the app: a toolbar, a navigation drawer whose header shows the saved user, and a
 * content frame where fragments are swapped. onCreate wires the drawer and header, shows
 * HomeFragment, starts the update check and Firebase token setup, and registers event_captured.
 * Drawer selections go through displaySelectedScreen, and back either returns to HomeFragment or
 * asks to exit. Screenshot detection runs only between onResume and onPause. When the user reports
 * a detected screenshot, onScreenCaptured broadcasts "screenshot_captured", and event_captured
 * turns it into a ReportBugFragment carrying the image path. Logout clears the preferences and
 * returns to LoginActivity.
 */
package com.ems.competency.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.activity.LoginActivity;
import com.ems.competency.fragments.ReportBugFragment;
import com.ems.competency.fragments.SubmissionHistoryFragment;
import com.ems.competency.utility.CircleImageView;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.ForceUpdateChecker;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.ScreenshotDetectionDelegate;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HomeActivity extends androidx.appcompat.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ScreenshotDetectionDelegate.ScreenshotDetectionListener,ForceUpdateChecker.OnUpdateNeededListener {
    /**
     * Static, so it always points at the header avatar of the most recently created instance;
     * HeaderVarible assigns it and setNavHeaderProfileNameImage loads the picture into it.
     */
    public static CircleImageView imageView;
    private static long back_pressed;
    /**
     * Built in the field initializer with this activity as both context and listener; onResume
     * starts it and onPause stops it, so screenshots are only reported while the activity is in
     * front.
     */
    ScreenshotDetectionDelegate mShotWatch = new ScreenshotDetectionDelegate(this, this);
    DrawerLayout drawer;
    TextView mTitle;
    TextView app_version;
    TextView user_email;
    TextView user_name;
    Activity mActivity;
    Fragment fragment;
    NavigationView navigationView;
    /**
     * Set only after event_captured is registered in onCreate; onDestroy reads and clears it.
     */
    boolean receiver_registered;
    /**
     * Set only when the user confirms the exit dialog; finish() reads it to decide whether the
     * whole task is removed.
     */
    boolean onExitPopup;
    DataBaseHelper dataBaseHelper;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private final String TAG = HomeActivity.class.getSimpleName();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Everything below shares one catch, so an exception at any step skips the remaining setup
        // and is only printed, and the activity stays open.
        try {
            mActivity = this;
            dataBaseHelper = new DataBaseHelper(mActivity);
            mTitle = toolbar.findViewById(R.id.toolbar_title);

            setSupportActionBar(toolbar);
            // The built-in title is hidden because the visible title is the custom toolbar_title
            // view held in mTitle, which the screens below set.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            drawer = findViewById(R.id.drawer_layout);
            androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawer,
                    toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close) {
                // Called when a drawer has settled in a completely closed state.
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Together with onDrawerSlide, the keyboard is hidden as soon as the drawer
                    // starts moving and again once it is fully open.
                    GlobalClass.HideKeyborad(mActivity);
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                    GlobalClass.HideKeyborad(mActivity);
                }
            };
            drawer.addDrawerListener(toggle);
            // Brings the toggle icon into line with the drawer's current state.
            toggle.syncState();
            // Tapping the toolbar navigation button opens the drawer from the start edge.
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawer.openDrawer(Gravity.START);
                }
            });

            app_version = findViewById(R.id.app_version);
            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            try {
                // If the package cannot be found, the stack trace is printed and the version label
                // is hidden instead of showing a partial text.
                PackageInfo pInfo = getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                String version = pInfo.versionName;
                app_version.setText("Version " + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                app_version.setVisibility(View.GONE);
            }
            // Every top-level item, and every item of its submenu, is passed through
            // applyFontToMenuItem; submenu items are handled before their parent.
            Menu menu = navigationView.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mi = menu.getItem(i);
                SubMenu subMenu = mi.getSubMenu();
                if (subMenu != null && subMenu.size() > 0) {
                    for (int j = 0; j < subMenu.size(); j++) {
                        MenuItem subMenuItem = subMenu.getItem(j);
                        applyFontToMenuItem(subMenuItem);
                    }
                }
                applyFontToMenuItem(mi);
            }
            // The header views must be looked up before setNavHeaderProfileNameImage writes the
            // saved name, e-mail and picture into them.
            HeaderVarible();
            setNavHeaderProfileNameImage();
            mTitle.setText(getString(R.string.app_name));
            navigationView.setCheckedItem(R.id.nav_home);
            // HomeFragment is passed true for the fourth argument here and in the other places it
            // is shown, while the other screens pass false.
            GlobalClass.replaceFrag(getSupportFragmentManager(), HomeFragment.newInstance(), HomeFragment.class.getSimpleName(), true, R.id.content_frame);
            Menu navigationMenu = navigationView.getMenu();
            // These three items are always hidden at runtime, whatever the menu layout declares.
            navigationMenu.findItem(R.id.nav_scanqr).setVisible(false);
            navigationMenu.findItem(R.id.nav_patient_encounter).setVisible(false);
            navigationMenu.findItem(R.id.nav_schedule).setVisible(false);

            // This activity is the listener, so onUpdateNeeded is called with a store link and
            // message when the checker finds an update is needed.
            ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
            getFirebaseRegId();
            // Created here but registered only in onResume and unregistered in onPause, so
            // "registrationComplete" is handled only while the activity is in front; on it, the
            // app subscribes to "global" and retries the token setup.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // checking for type intent filter
                    if (intent.getAction().equals("registrationComplete")) {
                        // now subscribe to `global` topic to receive app wide notifications
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                        getFirebaseRegId();
                    }
                }
            };
            // Unlike mRegistrationBroadcastReceiver, this receiver stays registered from here
            // until onDestroy, so it still receives screenshot broadcasts while the activity is
            // paused.
            LocalBroadcastManager.getInstance(this).registerReceiver(event_captured, new IntentFilter("screenshot_captured"));
            receiver_registered = true;
            // The outcome of the "global" topic subscription is only logged; a failure does not
            // change the screen.
            FirebaseMessaging.getInstance().subscribeToTopic("global")
                    .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                            String msg = getString(R.string.msg_subscribed);
                            if (!task.isSuccessful()) {
                                msg = getString(R.string.msg_subscribe_failed);
                            }
                            Log.d(TAG, msg);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Asks for confirmation; on Yes it calls removeDeviceToken, then after a delay clears the
     * preferences, opens LoginActivity with a slide animation and finishes this activity. No
     * closes the dialog and changes nothing.
     */
    private void Logout() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure, you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                CompetencyApp.getInstance().removeDeviceToken();
                // The Handler is created on the thread handling the dialog click, so the delayed
                // run executes there 500 ms after removeDeviceToken was called, not at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceHelper.ClearPreferences(mActivity);
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        overridePendingTransition(R.anim.slide_back_left_to_right,
                                R.anim.slide_back_right_to_left);
                        // onExitPopup is still false here, so finish() takes the plain
                        // super.finish() path and the task stays open with LoginActivity in it.
                        finish();
                    }
                }, 500);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Looks up the views in the first header of the drawer and stores them in fields, including
     * the static imageView, for setNavHeaderProfileNameImage.
     */
    private void HeaderVarible() {
        View headerView = navigationView.getHeaderView(0);
        user_email = headerView.findViewById(R.id.nav_email);
        user_name = headerView.findViewById(R.id.nav_name);
        imageView = headerView.findViewById(R.id.nav_header_user_imageView);

    }

    /**
     * Sets the item's title again as a SpannableString made from its current title text.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Spannable mNewTitle = new SpannableString(mi.getTitle());
        mi.setTitle(mNewTitle);
    }

    @SuppressWarnings({"NewApi", "StatementWithEmptyBody"})
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        this.setTitle("CheckList");
        displaySelectedScreen(id);
        return true;
    }

    /**
     * Called by onBackPressed only when the drawer is closed. Any screen other than HomeFragment
     * is replaced by HomeFragment after the back stack is emptied; on HomeFragment, or with an
     * empty frame, the user is asked to confirm exit.
     */
    private void backPressed() {
        try {
            FragmentManager fragmentManager;
            Fragment fragment;
            fragmentManager = getSupportFragmentManager();
            fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment != null && !(fragment instanceof HomeFragment)) {
                // popBackStack only queues a pop, so the entry count does not drop during the loop
                // and one pop is queued per entry: with 3 entries, 3 pops are queued.
                for(int i=0;i<fragmentManager.getBackStackEntryCount();i++){
                    fragmentManager.popBackStack();
                }
                navigationView.setCheckedItem(R.id.nav_home);
                mTitle.setText(getString(R.string.app_name));
                GlobalClass.replaceFrag(getSupportFragmentManager(), HomeFragment.newInstance(), HomeFragment.class.getSimpleName(), true, R.id.content_frame);
            } else {
                // Yes sets onExitPopup before calling finish, so on API 21 and later the confirmed
                // exit also removes the task.
                DialogFactory.getInstance().showAlertDialog(mActivity, getString(R.string.app_name), 0,
                        getString(R.string.confirm_exit), getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onExitPopup = true;
                                finish();
                            }
                        }, getString(R.string.str_no), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored image value of "0" means no picture, and the header keeps its current image.
     * Otherwise Glide loads the stored value into imageView, caching it on disk but not in memory,
     * and shows the avatar drawable if loading fails.
     */
    private void setNavHeaderProfileNameImage() {
        user_email.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));
        user_name.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mActivity));
        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img,mActivity).equals("0")){
            try {
                com.bumptech.glide.Glide.with(mActivity)
                        .load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, mActivity))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .error(R.mipmap.avtar).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the drawer, then shows the screen for the tapped item. The fragment is replaced only
     * when the frame holds a different class, so tapping the screen already shown just updates the
     * title. Logout changes neither the title nor the fragment, and ids outside the switch do
     * nothing beyond closing the drawer.
     */
    private void displaySelectedScreen(int itemId) {
        // fragment currently shown in the content frame
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // close the drawer if it is open
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }

        switch (itemId) {
            case R.id.nav_report:
                mTitle.setText(getString(R.string.report_issue));
                if (!(fragment instanceof ReportBugFragment)) {
                    GlobalClass.replaceFrag(getSupportFragmentManager(), ReportBugFragment.newInstance(),
                                    ReportBugFragment.class.getSimpleName(), false, R.id.content_frame);
                }
                break;

            case R.id.nav_submission_history:

                mTitle.setText(getString(R.string.submission_history));
                if (!(fragment instanceof SubmissionHistoryFragment)){
                    GlobalClass.replaceFrag(getSupportFragmentManager(), SubmissionHistoryFragment.newInstance(),
                            SubmissionHistoryFragment.class.getSimpleName(), false, R.id.content_frame);
                }
                break;
            case R.id.nav_history:

                mTitle.setText(getString(R.string.my_submissions));
                if (!(fragment instanceof DeviceSubmissionsFragment)){
                    GlobalClass.replaceFrag(getSupportFragmentManager(),
                            DeviceSubmissionsFragment.newInstance(),
                            DeviceSubmissionsFragment.class.getSimpleName(),
                            false,
                            R.id.content_frame);
                }
                break;
            case R.id.nav_home:
                mTitle.setText(getString(R.string.app_name));
                if (!(fragment instanceof HomeFragment)){
                    GlobalClass.replaceFrag(getSupportFragmentManager(), HomeFragment.newInstance(), HomeFragment.class.getSimpleName(), true, R.id.content_frame);
                }
                break;

            case R.id.nav_logout:
                Logout();
                break;
        }


    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it navigate or offer
        // to exit.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            backPressed();
        }
    }

    /**
     * Once the exit dialog is confirmed, on API 21 and later, where finishAndRemoveTask exists,
     * the task is also removed from the recent apps. Every other path, such as logout or the
     * update dialog, uses the normal finish.
     */
    @Override
    public void finish() {
        try {
            if (Build.VERSION.SDK_INT > 20 && onExitPopup) {
                finishAndRemoveTask();
            } else {
                super.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with onPause: the registration receiver and screenshot detection are active only
     * while the activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {

            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            mShotWatch.startScreenshotDetection();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            mShotWatch.stopScreenshotDetection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // event_captured stays registered while paused: a checklist in front sends to it.
            try {
                // The flag prevents unregistering event_captured when it was not registered, and
                // is cleared so it is unregistered once.
                if (receiver_registered) {
                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(event_captured);
                    receiver_registered = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * Nothing is inflated, so the toolbar has no option items; returning true still lets the empty
     * menu be created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with the file path of a detected screenshot. Choosing "Report an Issue" broadcasts
     * the path and file name locally under "screenshot_captured", which event_captured receives
     * and uses to open the bug report; Cancel leaves the screen as it is.
     */
    @Override
    public void onScreenCaptured(String path) {
        File file = new File(path);
        final String imageName = file.getName();
        DialogFactory.getInstance().
                showAlertDialog(mActivity, "", 0, "Found Something?", "Report an Issue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportFragmentManager().findFragmentById(R.id.content_frame);
                        Intent intent = new Intent("screenshot_captured");
                        intent.putExtra("capturedPath", path);
                        intent.putExtra("capturedName", imageName);
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                        dialog.dismiss();
                    }
                }, "Cancel", false);
    }

    @Override
    public void onScreenCapturedWithDeniedPermission() {
        Toast.makeText(mActivity, R.string.please_grant_read_external_storage_permission_for_screenshot_detection, Toast.LENGTH_SHORT).show();
    }

    private void requestReadExternalStoragePermission() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 4009);
    }

    private void showReadExternalStoragePermissionDeniedMessage() {
        Toast.makeText(this, R.string.read_external_storage_permission_denied_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty or "0" stored token means none has been saved yet. In that case the token is
     * fetched asynchronously, saved, and the method calls itself, and that second call takes the
     * else branch. For example, with "0" stored and "abc" fetched, "abc" is saved and then passed
     * on to addDeviceToken if the user is logged in. If the fetch fails, no listener runs and
     * nothing is retried here.
     */
    private void getFirebaseRegId() {
        String regId = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Pref_FCMID, mActivity);
        if (TextUtils.isEmpty(regId) || regId.equals("0")) {
            Log.d(TAG, "Firebase Reg Id is not received yet!");
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    PreferenceHelper.savePreferences(PreferenceHelper.Pref_FCMID, newToken, mActivity);
                    getFirebaseRegId();
                }
            });
        } else {
            Log.v(TAG, "Firebase Reg Id: " + regId);
            // The token is passed to addDeviceToken only when the saved login status equals
            // "true", ignoring case. Otherwise it stays saved locally and is only logged.
            if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.LoginStatus, mActivity).equalsIgnoreCase("true")) {
                try {
                    CompetencyApp.getInstance().addDeviceToken(CompetencyApp.getInstance().prepareJSON());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                Log.d(TAG, "fcm: User Not Logged In");
        }
    }

    /**
     * Receives the "screenshot_captured" broadcast from onScreenCaptured. It sets the title,
     * closes any image dialog held by CompetencyApp, and shows a new ReportBugFragment with the
     * path and name in its arguments. Unlike displaySelectedScreen, it does not check the current
     * fragment, so each broadcast creates a fresh report screen, and the checked drawer item is
     * not changed.
     */
    BroadcastReceiver event_captured = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e("HomeAct", "event_captured");
                String path = intent.getStringExtra("capturedPath");
                String imageName = intent.getStringExtra("capturedName");
                mTitle.setText(getString(R.string.report_bug));
                if (CompetencyApp.getInstance().mImageViewDialog != null)
                    CompetencyApp.getInstance().mImageViewDialog.closeDialog();
                Bundle mBundle = new Bundle();
                mBundle.putString("capturedPath", path);
                mBundle.putString("capturedName", imageName);
                GlobalClass.replaceFragReport(getSupportFragmentManager(),
                        ReportBugFragment.newInstance(mBundle),
                        ReportBugFragment.class.getSimpleName(), false, R.id.content_frame);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onUpdateNeeded(final String updateUrl, String forceUpdate) {
        DialogFactory.getInstance().showAlertDialog(mActivity, "Update Available", 0,
                forceUpdate, mActivity.getResources().getString(R.string.str_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            final String appPackageName = mActivity.getPackageName(); // getPackageName() from Context or Activity object
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mActivity.getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, false);
    }

}
