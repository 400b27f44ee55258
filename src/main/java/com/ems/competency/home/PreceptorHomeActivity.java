package com.ems.competency.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ems.competency.R;
import com.ems.competency.fragments.PreceptorHomeFragmentCheckList;

/**
 * The checklists of the learner a preceptor picked (PreceptorHomeFragmentCheckList), under an
 * action bar titled with the learner's name ("learner_name" extra).
 */
public class PreceptorHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preceptor_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("learner_name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, PreceptorHomeFragmentCheckList.newInstance()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_back_left_to_right, R.anim.slide_back_right_to_left);
    }
}
