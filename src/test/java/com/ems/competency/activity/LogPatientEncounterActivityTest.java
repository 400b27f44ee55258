/*
 * Tests the patient encounter log against the replacement server through EncounterScreens. Each
 * test opens the log for a learner, finds rows by their text in the tabs' recycler views, and
 * checks the other fields of each row. Tab 0 lists patients and tab 1 lists sign-offs. Tab 2 has
 * rows that nest a second list holding target and actual counts. Two tests write to the server
 * first, through EncounterScreens.postElsewhere or a raw POST, as the posting learner.
 */
package com.ems.competency.activity;

import static com.ems.competency.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.home.EncounterScreens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sign-off test reads only the rows the RecyclerView has laid out as children, so the tall
 * screen qualifier bounds which rows it can see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LogPatientEncounterActivityTest {

    @Test
    public void theBarOpensTheLearnersEncountersSignOffsAndSummary() {
        LogPatientEncounterActivity log = EncounterScreens.openLog(TestSupport.LEARNER);

        assertEquals("Internal Medicine (North Campus)", ((TextView) log.findViewById(R.id.presetation_title)).getText().toString());
        View patient = EncounterScreens.row(EncounterScreens.tab(log, 0).findViewById(R.id.recycler_view), R.id.tv_patient_name, "AB");
        assertEquals("04/10/2024", text(patient, R.id.tv_encounter_date));
        assertEquals("Yes", text(patient, R.id.tv_verified_status));
        View signOff = EncounterScreens.row(EncounterScreens.tab(log, 1).findViewById(R.id.recycler_view), R.id.tv_patient_name, "AB");
        assertEquals("04/10/2024", text(signOff, R.id.tv_encounter_date));
        assertEquals("IV line", text(signOff, R.id.tv_skill));
        assertEquals("PP", text(signOff, R.id.tv_sign_off));
        View procedures = EncounterScreens.row(EncounterScreens.tab(log, 2).findViewById(R.id.recycler_view), R.id.tv_question, "Procedures");
        View ivLine = EncounterScreens.row(procedures.findViewById(R.id.middle_recycler_view), R.id.tv_description, "IV line");
        assertEquals("5", text(ivLine, R.id.tv_target));
        // The actual count is not fixed: it is counted from the encounters the server holds for
        // learner 101 and option 6071.
        assertEquals(String.valueOf(answersOf(101, 6071)), text(ivLine, R.id.tv_actual));
    }

    @Test
    public void pullingThePatientsListShowsAnEncounterLoggedMeanwhile() throws Exception {
        LogPatientEncounterActivity log = EncounterScreens.openLog(EncounterScreens.POSTING_LEARNER);
        RecyclerView patients = EncounterScreens.tab(log, 0).findViewById(R.id.recycler_view);
        // Confirms PR is absent first, so its later presence can only come from the refresh.
        assertFalse(EncounterScreens.column(patients, R.id.tv_patient_name).contains("PR"));

        // Written to the server while the log is already open, so the list loaded earlier does not
        // hold it.
        EncounterScreens.postElsewhere("PR", "2024-06-01T00:00:00", 6011);
        EncounterScreens.pullToRefresh(log, 0);

        // Loading is asynchronous, so the main looper runs until the row appears, or waitFor fails
        // after its timeout.
        TestSupport.waitFor(() -> EncounterScreens.column(patients, R.id.tv_patient_name).contains("PR"));
        View row = EncounterScreens.row(patients, R.id.tv_patient_name, "PR");
        assertEquals("06/01/2024", text(row, R.id.tv_encounter_date));
        // The encounter date 2024-06-01T00:00:00 is shown as 06/01/2024.
        assertEquals("No", text(row, R.id.tv_verified_status));
    }

    @Test
    public void signOffsByAOneLetterOrSpacedNameOrByNobodyShowAsTheyAreAlsoInARecycledRow() throws Exception {
        // Gets the posting learner's token, which is sent as the Bearer token of the raw POST
        // below.
        String token = TestSupport.token(EncounterScreens.POSTING_LEARNER, "learner123").get("token").getAsString();
        JsonArray answers = new JsonArray();
        // Makes three answers for option 6071 with the signers "A", " Lee  Ray " and an empty
        // string, giving three sign-off rows for patient SX.
        for (String by : new String[]{"A", " Lee  Ray ", ""}) { // typed by hand on another device; the last signer unknown
            JsonObject a = JsonParser.parseString("{subCategoryId: 6071, subCategoryOption: 'true', controlType: 1,"
                    + " signOffDate: '2024-06-02T00:00:00', whenSignOff: '2024-06-02T10:00:00'}").getAsJsonObject();
            a.addProperty("signOffInitials", by);
            answers.add(a);
        }
        JsonObject encounter = JsonParser.parseString("{learnerId: 103, clerkshipId: 11, organizationId: 1,"
                + " patientInitials: 'SX', encounterDate: '2024-06-02T00:00:00'}").getAsJsonObject();
        encounter.add("PatientEncounterLearnerResponse", answers);
        TestSupport.http("POST", "PatientEncounterResponse", token, encounter.toString());

        RecyclerView signOffs = EncounterScreens.tab(EncounterScreens.openLog(EncounterScreens.POSTING_LEARNER), 1)
                .findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < signOffs.getChildCount(); i++) {
            // Only child views are scanned, so the three SX rows must all be laid out on the tall
            // screen.
            if (text(signOffs.getChildAt(i), R.id.tv_patient_name).equals("SX")) rows.add(signOffs.getChildAt(i));
        }
        assertEquals(3, rows.size());
        // A single letter shows as it is. " Lee  Ray " shows as LR, the first letters of its words
        // despite the extra spaces. An empty signer shows nothing.
        assertEquals("A", text(rows.get(0), R.id.tv_sign_off));
        assertEquals("LR", text(rows.get(1), R.id.tv_sign_off));
        assertEquals("", text(rows.get(2), R.id.tv_sign_off));

        // Rebinds the holder that showed "A" to the position of the empty signer. The text must be
        // cleared rather than keep "A" from the earlier bind.
        RecyclerView.ViewHolder recycled = signOffs.getChildViewHolder(rows.get(0));
        signOffs.getAdapter().bindViewHolder(recycled, signOffs.getChildAdapterPosition(rows.get(2)));
        assertEquals("", text(recycled.itemView, R.id.tv_sign_off));
    }

    /** How many answers the server holds for this option in the learner's Internal Medicine encounters. */
    private static int answersOf(int learnerId, int optionId) {
        int n = 0;
        for (JsonObject e : TestSupport.server().getEncounters()) {
            // Skips encounters of other learners and of clerkships other than 11.
            if (e.get("learnerId").getAsInt() != learnerId || e.get("clerkshipId").getAsInt() != 11) continue;
            // Each matching answer adds one, so an encounter with several answers for the option
            // counts once for each answer.
            for (JsonElement a : e.getAsJsonArray("patientEncounterLearnerResponse")) {
                if (a.getAsJsonObject().get("subCategoryId").getAsInt() == optionId) n++;
            }
        }
        return n;
    }
}
