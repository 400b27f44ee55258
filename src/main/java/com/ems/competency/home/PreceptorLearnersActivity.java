package com.ems.competency.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.activity.LoginActivity;
import com.ems.competency.fragments.PreceptorHomeFragment;
import com.ems.competency.fragments.PreceptorScanFragment;
import com.ems.competency.utility.DialogFactory;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.google.android.material.navigation.NavigationView;

/**
 * The preceptor's start screen: the drawer shell of HomeActivity around the learner list
 * (PreceptorHomeFragment), the QR scanner (PreceptorScanFragment) and My Submissions.
 */
public class PreceptorLearnersActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The header avatar; static so CompetencyApp can reload it after a session refresh.
     */
    public static ImageView imageView;
    DrawerLayout drawer;
    NavigationView navigationView;
    TextView mTitle;
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mActivity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ((TextView) findViewById(R.id.app_version)).setText("Version " + GlobalClass.getApplicationVersionName(mActivity));

        View headerView = navigationView.getHeaderView(0);
        ((TextView) headerView.findViewById(R.id.nav_name)).setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Name, mActivity));
        ((TextView) headerView.findViewById(R.id.nav_email)).setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Email, mActivity));
        imageView = headerView.findViewById(R.id.nav_header_user_imageView);
        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, mActivity).equals("0")) {
            Glide.with(mActivity).load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, mActivity))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.avtar).into(imageView);
        }

        // The learner shell's own screens are not the preceptor's.
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_submission_history).setVisible(false);
        menu.findItem(R.id.nav_report).setVisible(false);
        menu.findItem(R.id.nav_patient_encounter).setVisible(false);
        menu.findItem(R.id.nav_schedule).setVisible(false);
        showLearners();
    }

    private void showLearners() {
        mTitle.setText(getString(R.string.app_name));
        navigationView.setCheckedItem(R.id.nav_home);
        GlobalClass.replaceFrag(getSupportFragmentManager(), PreceptorHomeFragment.newInstance(),
                PreceptorHomeFragment.class.getSimpleName(), false, R.id.content_frame);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        switch (item.getItemId()) {
            case R.id.nav_home:
                if (!(fragment instanceof PreceptorHomeFragment)) {
                    showLearners();
                }
                break;
            case R.id.nav_scanqr:
                mTitle.setText(item.getTitle());
                if (!(fragment instanceof PreceptorScanFragment)) {
                    GlobalClass.replaceFrag(getSupportFragmentManager(), PreceptorScanFragment.newInstance(),
                            PreceptorScanFragment.class.getSimpleName(), false, R.id.content_frame);
                }
                break;
            case R.id.nav_history:
                mTitle.setText(getString(R.string.my_submissions));
                if (!(fragment instanceof DeviceSubmissionsFragment)) {
                    GlobalClass.replaceFrag(getSupportFragmentManager(), DeviceSubmissionsFragment.newInstance(),
                            DeviceSubmissionsFragment.class.getSimpleName(), false, R.id.content_frame);
                }
                break;
            case R.id.nav_logout:
                logout();
                break;
        }
        return true;
    }

    /**
     * As in HomeActivity: confirm, unregister the device, clear the session and open the login screen.
     */
    private void logout() {
        new AlertDialog.Builder(mActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Logout")
                .setMessage("Are you sure, you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CompetencyApp.getInstance().removeDeviceToken();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceHelper.ClearPreferences(mActivity);
                                startActivity(new Intent(mActivity, LoginActivity.class));
                                overridePendingTransition(R.anim.slide_back_left_to_right, R.anim.slide_back_right_to_left);
                                finish();
                            }
                        }, 500);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PreceptorHomeFragment)) {
            showLearners();
        } else {
            DialogFactory.getInstance().showAlertDialog(mActivity, getString(R.string.app_name), 0,
                    getString(R.string.confirm_exit), getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finishAndRemoveTask();
                        }
                    }, getString(R.string.str_no), false);
        }
    }
}
