/*
 * Shows one past checklist submission, read-only: the evaluator's name, an optional narrative and
 * the list of answered items. onCreate stores the activity reference and then calls setBodyUI.
 * setBodyUI reads the submission passed in the intent under the key "itemDetails", binds the views
 * and attaches a QuestionDisplayAdapter to the recycler view. Each time the screen comes back to
 * the front, onResume refreshes the saved login if it has aged past the limit. Both Back and the
 * cancel label close the screen with a backward slide.
 */
package com.ems.competency.activity;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.adapters.QuestionDisplayAdapter;
import com.ems.competency.model.SaveSubmitDataPojo;
import com.ems.competency.model.submission_history.GetSubmissions;
import com.ems.competency.model.submission_history.SubmissionItems;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.GlobalClass;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.TimeUtils;

import java.sql.Timestamp;
import java.util.ArrayList;

public class SubmissionDetailActivity extends AppCompatActivity {
    String clerkshipId = "",
            encounterDate = "",
            patientInitial = "",
            clerkshipName = "",
            checklistSubmissionHistoryId = "";
    public boolean Dialg_flag = false;
    public ArrayList<SubmissionItems> categoryList = new ArrayList<>();
    GetSubmissions submission;
    private static final int REQUEST_CODE = 1234;
    DataBaseHelper dataBaseHelper;
    ArrayList<SaveSubmitDataPojo> saveSubmitData;
    QuestionDisplayAdapter questionDisplayAdapter;
    Activity mActivity;

    RecyclerView presentrecyclerView;
    private String newText = "", oldText = "";
    private final String TAG = SubmissionDetailActivity.class.getSimpleName();
    private Location myLocation;
    Double latitude = 0.0, longitude = 0.0;

    LinearLayout ll_narrative;
    TextView tv_narrative, tv_evaluator, presenter_title, presetation_cancel;

    /**
     * Reads the intent extra and fills the screen from it. It relies on mActivity already being
     * set, because the database helper, the layout manager and the adapter are all built with it.
     */
    private void setBodyUI() {

        if (getIntent() != null) {
            // A missing extra leaves submission null. Then only the cancel button is
            // wired, and the evaluator, narrative and list stay empty.
            submission = (GetSubmissions) getIntent().getSerializableExtra("itemDetails");
        }
        dataBaseHelper = new DataBaseHelper(mActivity);
        presentrecyclerView = (RecyclerView) findViewById(R.id.presentation_recycler_view);
        ll_narrative = (LinearLayout) findViewById(R.id.ll_narrative);
        tv_narrative = (TextView) findViewById(R.id.tv_narrative);
        tv_evaluator = (TextView) findViewById(R.id.tv_evaluator);

        presenter_title = (TextView) findViewById(R.id.presetation_title);
        presetation_cancel = (TextView) findViewById(R.id.presetation_cancel);
        presetation_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (submission != null) {

            tv_evaluator.setText(submission.getFacultyName());
            // The narrative comes only from the first item. It is shown when CheckStringNull
            // returns a non-empty text for it, and hidden otherwise or when the submission has no
            // items.
            if (submission.getSubmissionItems().size() > 0) {
                if (!GlobalClass.CheckStringNull(((submission.getSubmissionItems().get(0)).getNarrative())).isEmpty()) {
                    ll_narrative.setVisibility(View.VISIBLE);
                    tv_narrative.setText(GlobalClass.CheckStringNull(((submission.getSubmissionItems().get(0)).getNarrative())));
                } else {
                    ll_narrative.setVisibility(View.GONE);
                }

            } else {
                ll_narrative.setVisibility(View.GONE);
            }

            // The default vertical LinearLayoutManager stacks the answered items from top to
            // bottom.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            presentrecyclerView.setLayoutManager(mLayoutManager);
            presentrecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The adapter is built once from the list of the first submission. A later call does not
            // hand it a new list; it only notifies the adapter.
            if (questionDisplayAdapter == null) {
                questionDisplayAdapter = new QuestionDisplayAdapter(submission.getSubmissionItems(), mActivity);
                presentrecyclerView.setAdapter(questionDisplayAdapter);
            } else {
                questionDisplayAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes the activity. The backward slide is set after finish
        // so that this screen's exit uses it instead of the default transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_back_left_to_right, R.anim.slide_back_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submissiondetails);
        // This must come before setBodyUI, which uses mActivity for the database helper, the
        // layout manager and the adapter.
        mActivity = SubmissionDetailActivity.this;

        setBodyUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from reading the preferences or logging in is printed and swallowed, so
        // resuming goes ahead with the current session.
        try {
            // This repeats the splash screen's age check, so a session that aged while the app was
            // open is refreshed whenever this screen returns.
            long offlinelastactive = TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()),
                    new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, mActivity)));

            // Refresh the login when the saved session is too old
            if (offlinelastactive > 55) {

                String username = PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity);
                String password = PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity);
                CompetencyApp.getInstance().User_Login_First(username, password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
