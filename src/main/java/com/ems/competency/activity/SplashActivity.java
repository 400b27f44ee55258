/*
 * Runs the app's launch screen. It shows the splash layout, refreshes a saved login that has grown
 * too old, starts Firebase messaging and stores its token, then opens the next screen after a
 * fixed delay. The delayed step reads the saved login status again when it runs, so it chooses
 * between the preceptor list, the home screen and the login screen at that moment. The handler
 * field ties the delay to this activity, and onDestroy cancels anything still pending.
 */
package com.ems.competency.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.home.HomeActivity;
import com.ems.competency.home.PreceptorLearnersActivity;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.sql.Timestamp;

public class SplashActivity extends AppCompatActivity {

    Context context;

    //splash_time_out
    private static int SPLASH_TIME_OUT = 3000;

    // Runs the routing below; a splash left before the time out drops it at onDestroy.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Kept in a field so the anonymous listener and runnable below can pass the activity as a
        // Context.
        context = this;

        if ((PreferenceHelper.CallSavedPreferences(PreferenceHelper.LoginStatus, this)).equalsIgnoreCase("true")) {

            long offlinelastactive = TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()), new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, context)));

            // Refresh the login when the saved session is too old
            if (offlinelastactive > 55) {
                String username = PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, context);
                String password = PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, context);
                CompetencyApp.getInstance().User_Login_First(username, password);
            }
        }

        // Firebase is initialized here, before FirebaseInstanceId.getInstance on the next line
        // asks for the instance.
        FirebaseApp.initializeApp(context); /* Initialize FCM */
        FirebaseInstanceId CurrentID = FirebaseInstanceId.getInstance();
        Log.d("Instance ID ", CurrentID.getId());

        // The token arrives asynchronously, so it may be saved after routing has already happened.
        // No failure listener is added, so a failed request leaves the stored Pref_FCMID as it
        // was.
        CurrentID.getInstanceId().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String mToken = instanceIdResult.getToken();
                PreferenceHelper.savePreferences(PreferenceHelper.Pref_FCMID, mToken, context);

            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // This method will be executed once the timer is over
                String loginStatus = PreferenceHelper.CallSavedPreferences(PreferenceHelper.LoginStatus, SplashActivity.this.context);
                if (loginStatus.equalsIgnoreCase("true")) {

                    // A logged-in preceptor lands on the learners list; every other logged-in user
                    // lands on the home screen.
                    if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, context)) {
                        startActivity(new Intent(context, PreceptorLearnersActivity.class));
                    } else {
                        startActivity(new Intent(context, HomeActivity.class));
                    }
                    overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
                    // finish takes the splash off the back stack, so pressing Back on the next
                    // screen does not return here.
                    finish();
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                    overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
