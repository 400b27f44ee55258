package com.ems.competency.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.FreshStart;
import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.activity.LoginActivity;
import com.ems.competency.model.SpecialityNameResponse;
import com.ems.competency.model.response.GetSpecialityByIdData;
import com.ems.competency.utility.DataBaseHelper;
import com.ems.competency.utility.PreferenceHelper;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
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
        LearnerScreens.runUntil(() -> rows(learners.get()).size() == 20);
        return learners;
    }

    /** Logs the preceptor in and starts the learner list, without waiting for the list to arrive. */
    static ActivityController<PreceptorLearnersActivity> logInOnly() {
        FreshStart.apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestSupport.server();
        LoginActivity login = LearnerScreens.start(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.input_email)).setText(TestSupport.PRECEPTOR);
        ((EditText) login.findViewById(R.id.input_password)).setText("preceptor123");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return LearnerScreens.start(PreceptorLearnersActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /** Every row of the learner list as the adapter draws it: "Last, First | cohort", or "spinner" for the load-more row. */
    static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return out;
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = adapter(list);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.item_list_radio_text);
            out.add(name == null ? "spinner" : name.getText() + " | "
                    + ((TextView) holder.itemView.findViewById(R.id.item_list_cohort)).getText());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(RecyclerView list) {
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
    }

    /** Ticks the learner's radio button in the list. */
    static void tick(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = LearnerScreens.item(list, i);
            TextView text = row.findViewById(R.id.item_list_radio_text);
            if (text != null && text.getText().toString().equals(name)) {
                row.findViewById(R.id.item_radio).performClick();
                LearnerScreens.runUntil(() -> true);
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
        ActivityController<PreceptorHomeActivity> checklists = LearnerScreens.start(PreceptorHomeActivity.class, open);
        LearnerScreens.runUntil(() -> LearnerScreens.rowTexts(checklists.get()).contains("/") && countsArrived(checklists.get()));
        return checklists;
    }

    /**
     * Whether the count of every checklist of the speciality shown has arrived (E7), as the screen stores them; true
     * when the header shows none of the learner's specialities (nothing of theirs to wait for).
     */
    static boolean countsArrived(Activity screen) {
        DataBaseHelper db = new DataBaseHelper(screen);
        String learner = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, screen);
        String shown = LearnerScreens.text(screen, R.id.all_specialties);
        for (GetSpecialityByIdData speciality : db.getSpecialityPopUpData(learner)) {
            if (shown.startsWith(speciality.getName())) {
                List<SpecialityNameResponse> checklists = db.getCheckListData(speciality.getId(), learner);
                return !checklists.isEmpty() && checklists.stream().allMatch(c -> c.getActuallySubmitted() != null);
            }
        }
        return true;
    }

    /** Taps the checklist's name and starts the checklist screen it asks for. */
    static ActivityController<PresentationActivity> open(ActivityController<? extends Activity> from, String name) {
        LearnerScreens.row(from.get(), name).findViewById(R.id.item_spinner_text).performClick();
        return startChecklist(from);
    }

    /** Starts the checklist screen the screen asked for, its questions loaded. */
    static ActivityController<PresentationActivity> startChecklist(ActivityController<? extends Activity> from) {
        Intent open = shadowOf(from.get()).getNextStartedActivity();
        from.pause().stop();
        ActivityController<PresentationActivity> checklist = LearnerScreens.start(PresentationActivity.class, open);
        RecyclerView questions = checklist.get().findViewById(R.id.presentation_recycler_view);
        LearnerScreens.runUntil(() -> questions.getAdapter() != null && questions.getChildCount() > 0);
        return checklist;
    }

    /** Answers the open History Taking (Yes, Yes, No), types the comment and taps Save. */
    static void evaluateHistoryTaking(ActivityController<PresentationActivity> checklist, String comment) {
        RecyclerView questions = checklist.get().findViewById(R.id.presentation_recycler_view);
        LearnerScreens.item(questions, 0).findViewById(R.id.item_list_yes).performClick();
        LearnerScreens.item(questions, 1).findViewById(R.id.item_list_yes).performClick();
        LearnerScreens.item(questions, 2).findViewById(R.id.item_list_no).performClick();
        LearnerScreens.type(checklist.get(), R.id.present_voice_text, comment);
        checklist.get().findViewById(R.id.presetation_save).performClick();
    }

    /** Chooses a drawer item as a tap on it does. */
    static void drawer(Activity shell, int item) {
        ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        LearnerScreens.runUntil(() -> true);
    }
}
