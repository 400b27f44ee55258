package com.ems.competency.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.PreferenceHelper;
import com.ems.competency.utility.RTPermissionHelper;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the preceptor tests share: logging in to the learner list, reading it, picking a learner, evaluating. */
final class PreceptorScreens {

    private PreceptorScreens() {
    }

    /** Logs the preceptor in through the login screen and starts the learner list it opens, its first page shown. */
    static ActivityController<PreceptorLearnersActivity> logIn() {
        ActivityController<PreceptorLearnersActivity> learners = logInOnly();
        TestSupport.runUntil(() -> rows(learners.get()).size() == 20);
        return learners;
    }

    /** Logs the preceptor in after a fresh start and starts the learner list, without waiting for the list to arrive. */
    static ActivityController<PreceptorLearnersActivity> logInOnly() {
        TestSupport.freshStart(RTPermissionHelper.permissionsLocationRequired);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return TestSupport.logIn(TestSupport.PRECEPTOR, "preceptor123", PreceptorLearnersActivity.class);
    }

    /** Every row of the learner list as the adapter draws it: "Last, First | cohort", or "spinner" for the load-more row. */
    static List<String> rows(Activity screen) {
        return TestSupport.rows(screen.findViewById(R.id.recycler_view), R.id.item_list_radio_text, R.id.item_list_cohort);
    }

    /** Ticks the learner's radio button in the list. */
    static void tick(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = LearnerScreens.item(list, i);
            TextView text = row.findViewById(R.id.item_list_radio_text);
            if (text != null && text.getText().toString().equals(name)) {
                row.findViewById(R.id.item_radio).performClick();
                TestSupport.idle(250);
                return;
            }
        }
        throw new AssertionError("no learner " + name + " in " + rows(screen));
    }

    /** Ticks the learner, taps Select and starts the learner's checklists screen it opens, its rows and counts shown. */
    static ActivityController<PreceptorHomeActivity> pick(ActivityController<PreceptorLearnersActivity> learners, String name) {
        tick(learners.get(), name);
        learners.get().findViewById(R.id.presetation_save).performClick();
        Intent open = shadowOf(learners.get()).getNextStartedActivity();
        learners.pause().stop();
        ActivityController<PreceptorHomeActivity> checklists = TestSupport.start(PreceptorHomeActivity.class, open);
        TestSupport.runUntil(() -> LearnerScreens.rowTexts(checklists.get()).contains("/") && countsArrived(checklists.get()));
        return checklists;
    }

    /**
     * Whether the count of every checklist of the speciality shown has arrived (E7), as the screen stores them; true
     * when the header shows none of the learner's specialities (nothing of theirs to wait for).
     */
    static boolean countsArrived(Activity screen) {
        DataBaseHelper db = new DataBaseHelper(screen);
        String learner = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, screen);
        String shown = TestSupport.text(screen, R.id.all_specialties);
        for (GetSpecialityByIdData speciality : db.getSpecialityPopUpData(learner)) {
            if (shown.startsWith(speciality.getName())) {
                List<SpecialityNameResponse> checklists = db.getCheckListData(speciality.getId(), learner);
                return !checklists.isEmpty() && checklists.stream().allMatch(c -> c.getActuallySubmitted() != null);
            }
        }
        return true;
    }

    /** Answers the open History Taking (Yes, Yes, No), types the comment and taps Save. */
    static void evaluateHistoryTaking(ActivityController<PresentationActivity> checklist, String comment) {
        LearnerScreens.answerHistoryTaking(checklist, comment);
        checklist.get().findViewById(R.id.presetation_save).performClick();
    }
}
