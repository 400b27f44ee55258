package com.ems.competency.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.competency.CompetencyApp;
import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.activity.LogPatientEncounterActivity;
import com.ems.competency.fragments.LogPatientsFragment;
import com.ems.competency.fragments.LogSignoffsFragment;
import com.ems.competency.fragments.LogSummaryFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Drives the patient-encounter screens the way a learner does, for the encounter tests. */
public final class EncounterScreens {
    /** Learner 103 (Internal Medicine, North Campus): the tests that post encounters use this one. */
    public static final String POSTING_LEARNER = "blake.baker@example.com";

    private EncounterScreens() {
    }

    /** Logs in, waits for the home's "Log patient encounter" bar and taps it. */
    public static LogPatientEncounterActivity openLog(String email) {
        HomeActivity home = TestSupport.logIn(email, "learner123", HomeActivity.class).get();
        View bar = home.findViewById(R.id.rl_patient_encounter);
        TestSupport.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        LogPatientEncounterActivity log = TestSupport.follow(home, LogPatientEncounterActivity.class).get();
        for (int tab = 0; tab < 3; tab++) {
            View page = tab(log, tab);
            RecyclerView list = page.findViewById(R.id.recycler_view);
            TestSupport.waitFor(() -> list.getChildCount() > 0 || page.findViewById(R.id.no_result_found).getVisibility() == View.VISIBLE);
        }
        return log;
    }

    /** The view of a tab of the encounter log: 0 Patients, 1 Sign-offs, 2 Summary. */
    public static View tab(LogPatientEncounterActivity log, int index) {
        return fragment(log, index).getView();
    }

    private static Fragment fragment(LogPatientEncounterActivity log, int index) {
        Class<?> type = index == 0 ? LogPatientsFragment.class : index == 1 ? LogSignoffsFragment.class : LogSummaryFragment.class;
        for (Fragment f : log.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /**
     * Pulls a tab's list to refresh it: the gesture ends in the tab's OnRefreshListener (called here directly,
     * because the spinner animation that calls it does not run without a real display).
     */
    public static void pullToRefresh(LogPatientEncounterActivity log, int index) {
        SwipeRefreshLayout swipe = tab(log, index).findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) fragment(log, index)).onRefresh();
        TestSupport.waitFor(() -> !swipe.isRefreshing());
    }

    /** "Log New Patient", then initials and a date picked in the calendar, then Continue. */
    public static PatientECategoriesActivity newEncounter(LogPatientEncounterActivity log, String initials, int year, int month, int day) {
        log.findViewById(R.id.btn_log_new).performClick();
        PatientNewEncounterActivity header = TestSupport.follow(log, PatientNewEncounterActivity.class).get();
        ((TextView) header.findViewById(R.id.et_patient_initial)).setText(initials);
        pickDate(header.findViewById(R.id.presenter_dob), year, month, day);
        header.findViewById(R.id.btn_continue).performClick();
        return categories(header);
    }

    /** Follows to the categories screen and waits until the form (E19/E20) and the rotation (E21) are in. */
    public static PatientECategoriesActivity categories(Activity from) {
        PatientECategoriesActivity categories = TestSupport.follow(from, PatientECategoriesActivity.class).get();
        RecyclerView list = categories.findViewById(R.id.presentation_recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() == 4
                && CompetencyApp.getInstance().learnerRotationJsonArray.length() > 0);
        return categories;
    }

    /** Taps the date field and sets the date in the calendar that opens (month 1-12). */
    public static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
    }

    public static PatientEncounterActivity openCategory(PatientECategoriesActivity categories, String name) {
        row(categories.findViewById(R.id.presentation_recycler_view), R.id.tv_category, name)
                .findViewById(R.id.item_cat_view).performClick();
        PatientEncounterActivity questions = TestSupport.follow(categories, PatientEncounterActivity.class).get();
        TestSupport.idle(0);
        return questions;
    }

    /** The row of a question, by its name. */
    public static View question(PatientEncounterActivity questions, String name) {
        return row(questions.findViewById(R.id.presentation_recycler_view), R.id.item_specilist_text, name);
    }

    /** Taps a choice question, which opens its option list. */
    public static RecyclerView openOptions(PatientEncounterActivity questions, String name) {
        question(questions, name).findViewById(R.id.item_specilist_text).performClick();
        TestSupport.idle(200);
        return questions.findViewById(R.id.choice_recycler_view);
    }

    /** Types into the toolbar search of the option list. */
    public static void search(PatientEncounterActivity questions, String text) {
        searchView(questions.getWindow().getDecorView()).setQuery(text, false);
        TestSupport.idle(0);
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the radio button or check box of an option, by its name. */
    public static void tapOption(PatientEncounterActivity questions, String option) {
        option(questions, option).performClick();
        TestSupport.idle(200);
    }

    /** The radio button or check box of an option in the open option list, by its name. */
    public static TextView option(PatientEncounterActivity questions, String option) {
        RecyclerView options = questions.findViewById(R.id.choice_recycler_view);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            TextView button = row.findViewById(row.findViewById(R.id.select_radio).getVisibility() == View.VISIBLE
                    ? R.id.item_radio : R.id.item_checkbox);
            if (button.getText().toString().equals(option)) {
                return button;
            }
        }
        throw new AssertionError("no option '" + option + "' in the list");
    }

    /** Opens a choice question, taps the options and taps Done. */
    public static void choose(PatientEncounterActivity questions, String name, String... options) {
        openOptions(questions, name);
        for (String option : options) {
            tapOption(questions, option);
        }
        questions.findViewById(R.id.choice_submit).performClick();
        TestSupport.idle(200);
    }

    /** Opens the Diagnosis category, searches the primary diagnosis, picks it, saves the category and comes back. */
    public static void pickDiagnosis(PatientECategoriesActivity categories, String typed, String diagnosisName) {
        PatientEncounterActivity diagnosis = openCategory(categories, "Diagnosis");
        RecyclerView options = openOptions(diagnosis, "Primary diagnosis");
        search(diagnosis, typed);
        TestSupport.waitFor(() -> column(options, R.id.item_radio).contains(diagnosisName));
        tapOption(diagnosis, diagnosisName);
        diagnosis.findViewById(R.id.choice_submit).performClick();
        diagnosis.findViewById(R.id.btn_save).performClick();
        backTo(categories);
    }

    /** The sub-text shown under a question (the chosen options). */
    public static String chosen(PatientEncounterActivity questions, String name) {
        View row = question(questions, name);
        return row.findViewById(R.id.item_speci_sub_text).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.item_specilist_sub_text)).getText().toString() : "";
    }

    /** The first child row of a list with a text view whose text starts with {@code text}. */
    public static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row '" + text + "' in the list");
    }

    /** Texts of one column of the shown rows, found anywhere below {@code root}. */
    public static List<String> column(View root, int textId) {
        List<String> out = new ArrayList<>();
        collect(root, textId, out);
        return out;
    }

    private static void collect(View view, int textId, List<String> out) {
        if (view.getId() == textId && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), textId, out);
            }
        }
    }

    /**
     * Logs an Internal Medicine encounter of learner 103 as another device of theirs would (E1, then E22 with the
     * given single-choice options), and returns its id.
     */
    public static int postElsewhere(String initials, String serverDate, int... options) throws IOException {
        String token = TestSupport.token(POSTING_LEARNER, "learner123").get("token").getAsString();
        JsonArray answers = new JsonArray();
        for (int option : options) {
            JsonObject a = new JsonObject();
            a.addProperty("subCategoryId", option);
            a.addProperty("subCategoryOption", "true");
            a.addProperty("controlType", 2);
            answers.add(a);
        }
        JsonObject body = new JsonObject();
        body.addProperty("learnerId", 103);
        body.addProperty("clerkshipId", 11);
        body.addProperty("organizationId", 1);
        body.addProperty("patientInitials", initials);
        body.addProperty("encounterDate", serverDate);
        body.add("PatientEncounterLearnerResponse", answers);
        return JsonParser.parseString(TestSupport.http("POST", "PatientEncounterResponse", token, body.toString()))
                .getAsJsonObject().get("id").getAsInt();
    }

    /** Back on a screen after the one above it finished: it is paused and resumed. */
    public static void backTo(Activity screen) {
        TestSupport.controllerOf(screen).pause().resume();
        TestSupport.idle(200);
    }
}
