/*
 * Tests the encounter categories screen against the shared test server. The category list marks
 * mandatory categories with an asterisk and shows a status icon once a category is answered. Save
 * is refused until Patient and Diagnosis are done and while offline, and a successful post then
 * shows up in the log's three tabs. The last test opens an encounter posted straight to the
 * server, edits its header and answers, and checks that the same server record is updated. Two
 * helpers read a category's icon and the Summary tab's count for an option.
 */
package com.ems.competency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.activity.LogPatientEncounterActivity;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall 400 by 1600 dp screen lets the category and log lists lay out their rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PatientECategoriesActivityTest {

    @Test
    public void mandatoryCategoriesAreMarkedAndACategoryShowsItsIconOnceItsQuestionsAreAnswered() {
        PatientECategoriesActivity categories = EncounterScreens.newEncounter(
                EncounterScreens.openLog(TestSupport.LEARNER), "CA", 2024, 5, 10);
        RecyclerView list = categories.findViewById(R.id.presentation_recycler_view);
        // Patient and Diagnosis carry the asterisk; Procedures and Reflection do not.
        assertEquals(List.of("Patient *", "Diagnosis *", "Procedures", "Reflection"), EncounterScreens.column(list, R.id.tv_category));
        assertFalse(completed(list, "Patient"));

        PatientEncounterActivity patient = EncounterScreens.openCategory(categories, "Patient");
        EncounterScreens.choose(patient, "Setting", "Inpatient");
        patient.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);

        // Answering the one Setting question under Patient is enough for its icon, while
        // Diagnosis, untouched, stays without one.
        assertTrue(completed(list, "Patient"));
        assertFalse(completed(list, "Diagnosis"));
    }

    @Test
    public void submitNeedsTheMandatoryAnswersThenPostsAndTheLogShowsTheEncounterItsSignOffAndCounts() {
        LogPatientEncounterActivity log = EncounterScreens.openLog(EncounterScreens.POSTING_LEARNER);
        // The summary count is read before the encounter, so the check at the end holds whatever
        // the server already counted.
        int ivLinesBefore = Integer.parseInt(summary(log, "IV line"));
        PatientECategoriesActivity categories = EncounterScreens.newEncounter(log, "ST", 2024, 5, 11);
        // The server's encounter count is noted here, so the later asserts can show whether a save
        // posted anything.
        int before = TestSupport.server().getEncounters().size();

        categories.findViewById(R.id.presetation_save).performClick();
        assertEquals("Please answer all mandatory questions.", TestSupport.dialogMessage());
        PatientEncounterActivity patient = EncounterScreens.openCategory(categories, "Patient");
        EncounterScreens.choose(patient, "Setting", "Inpatient");
        patient.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);
        categories.findViewById(R.id.presetation_save).performClick();
        // Patient alone still fails the check, because Diagnosis is mandatory too.
        assertEquals("Please answer all mandatory questions.", TestSupport.dialogMessage());
        EncounterScreens.pickDiagnosis(categories, "as", "Asthma");
        PatientEncounterActivity procedures = EncounterScreens.openCategory(categories, "Procedures");
        EncounterScreens.openOptions(procedures, "Procedures performed");
        EncounterScreens.tapOption(procedures, "IV line");
        PatientEncounterActivityTest.signOffLink(procedures, "IV line").performClick();
        PatientAddSignOffActivity signOff = TestSupport.follow(procedures, PatientAddSignOffActivity.class).get();
        ((TextView) signOff.findViewById(R.id.et_patient_initial)).setText("HN");
        EncounterScreens.pickDate(signOff.findViewById(R.id.presenter_dob), 2024, 5, 11);
        signOff.findViewById(R.id.btn_continue).performClick();
        EncounterScreens.backTo(procedures);
        procedures.findViewById(R.id.choice_submit).performClick();
        procedures.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);
        // Saving Procedures and the sign-off stays on the device; nothing reaches the server until
        // the categories Save.
        assertEquals(before, TestSupport.server().getEncounters().size());
        LearnerScreens.setOnline(false);
        categories.findViewById(R.id.presetation_save).performClick();
        // Offline, Save shows the check_internet message and the button stays enabled, so the same
        // Save can go through once back online.
        assertEquals(categories.getString(R.string.check_internet), TestSupport.dialogMessage());
        LearnerScreens.setOnline(true);
        assertTrue(categories.findViewById(R.id.presetation_save).isEnabled());

        categories.findViewById(R.id.presetation_save).performClick();
        TestSupport.waitFor(categories::isFinishing);
        // The post finishes the screen with a success toast and exactly one new encounter, whose
        // answers map holds three entries.
        assertEquals("Your submission is successful", ShadowToast.getTextOfLatestToast());
        List<JsonObject> all = TestSupport.server().getEncounters();
        assertEquals(before + 1, all.size());
        assertEquals(Map.of(6011, "true", 7002, "6051", 6071, "true"), PatientEncounterActivityTest.answers(all.get(before)));

        // Tab 0 lists the encounter by its initials, with the date month first and the verified
        // status No.
        RecyclerView patients = EncounterScreens.tab(log, 0).findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> EncounterScreens.column(patients, R.id.tv_patient_name).contains("ST"));
        View row = EncounterScreens.row(patients, R.id.tv_patient_name, "ST");
        assertEquals("05/11/2024", ((TextView) row.findViewById(R.id.tv_encounter_date)).getText().toString());
        assertEquals("No", ((TextView) row.findViewById(R.id.tv_verified_status)).getText().toString());
        // Tab 1 needs a pull to refresh before it shows the sign-off with its skill and initials;
        // tab 2's IV line count then rises by one.
        EncounterScreens.pullToRefresh(log, 1);
        View signOffRow = EncounterScreens.row(EncounterScreens.tab(log, 1).findViewById(R.id.recycler_view), R.id.tv_patient_name, "ST");
        assertEquals("05/11/2024", ((TextView) signOffRow.findViewById(R.id.tv_encounter_date)).getText().toString());
        assertEquals("IV line", ((TextView) signOffRow.findViewById(R.id.tv_skill)).getText().toString());
        assertEquals("HN", ((TextView) signOffRow.findViewById(R.id.tv_sign_off)).getText().toString());
        EncounterScreens.pullToRefresh(log, 2);
        assertEquals(String.valueOf(ivLinesBefore + 1), summary(log, "IV line"));
    }

    @Test
    public void tappingAnEncounterOpensItFilledInAndSaveSendsTheUpdateTheLogShows() throws Exception {
        // postElsewhere puts an encounter on the server outside this screen, with the given
        // initials, date and answers; its returned id finds the updated record later.
        int id = EncounterScreens.postElsewhere("ED", "2024-06-02T00:00:00", 6011, 6022);
        LogPatientEncounterActivity log = EncounterScreens.openLog(EncounterScreens.POSTING_LEARNER);
        RecyclerView patients = EncounterScreens.tab(log, 0).findViewById(R.id.recycler_view);
        EncounterScreens.row(patients, R.id.tv_patient_name, "ED").performClick();
        PatientNewEncounterActivity header = TestSupport.follow(log, PatientNewEncounterActivity.class).get();
        assertEquals("ED", ((TextView) header.findViewById(R.id.et_patient_initial)).getText().toString());
        // The server date 2024-06-02T00:00:00 shows as 06/02/2024.
        assertEquals("06/02/2024", ((TextView) header.findViewById(R.id.presenter_dob)).getText().toString());
        ((TextView) header.findViewById(R.id.et_patient_initial)).setText("EE");
        header.findViewById(R.id.btn_continue).performClick();
        PatientECategoriesActivity categories = EncounterScreens.categories(header);
        RecyclerView list = categories.findViewById(R.id.presentation_recycler_view);
        // Patient already has its icon because the posted answers fill it in.
        assertTrue(completed(list, "Patient"));

        PatientEncounterActivity patient = EncounterScreens.openCategory(categories, "Patient");
        assertEquals("Inpatient", EncounterScreens.chosen(patient, "Setting"));
        assertEquals("Adult", EncounterScreens.chosen(patient, "Age group"));
        EncounterScreens.choose(patient, "Setting", "Outpatient");
        patient.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);
        EncounterScreens.pickDiagnosis(categories, "mi", "Migraine");
        categories.findViewById(R.id.presetation_save).performClick();
        TestSupport.waitFor(categories::isFinishing);
        // The toast differs from the one for a new post, which tells an update apart.
        assertEquals("Your submission is updated successfully", ShadowToast.getTextOfLatestToast());

        // The record is looked up by the id postElsewhere returned; get throws if no record has
        // that id.
        JsonObject updated = TestSupport.server().getEncounters().stream().filter(e -> e.get("id").getAsInt() == id).findFirst().get();
        assertEquals("EE", updated.get("patientInitials").getAsString());
        assertEquals(Map.of(6012, "true", 6022, "true", 7014, "6051"), PatientEncounterActivityTest.answers(updated));
        // The list shows EE and no longer ED, so the edit changed the existing row rather than
        // adding one.
        TestSupport.waitFor(() -> EncounterScreens.column(patients, R.id.tv_patient_name).contains("EE"));
        assertFalse(EncounterScreens.column(patients, R.id.tv_patient_name).contains("ED"));
    }

    /**
     * A category counts as completed when the iv_status icon in its row, found by tv_category
     * text, is visible.
     */
    private static boolean completed(RecyclerView categories, String name) {
        return EncounterScreens.row(categories, R.id.tv_category, name).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE;
    }

    /** The "actual" count of an option in the Summary tab. */
    private static String summary(LogPatientEncounterActivity log, String option) {
        // Finds the Procedures row in the Summary tab (tab 2), then the option's row in that row's
        // nested list, and returns its actual count as text for callers to parse.
        View procedures = EncounterScreens.row(EncounterScreens.tab(log, 2).findViewById(R.id.recycler_view), R.id.tv_question, "Procedures");
        View row = EncounterScreens.row(procedures.findViewById(R.id.middle_recycler_view), R.id.tv_description, option);
        return ((TextView) row.findViewById(R.id.tv_actual)).getText().toString();
    }
}
