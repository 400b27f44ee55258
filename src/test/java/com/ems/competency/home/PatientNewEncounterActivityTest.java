/*
 * Robolectric test of the new-encounter header screen opened from the patient log. Continue is
 * pressed three times: with nothing filled in, with only the patient initials, and with initials
 * and a date. Each of the first two presses must show its own prompt. The third must finish the
 * header and open the categories screen with the clerkship, the initials and the date copied onto
 * it.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.activity.LogPatientEncounterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PatientNewEncounterActivityTest {

    @Test
    public void continueAsksForInitialsThenADateAndOpensTheCategories() {
        LogPatientEncounterActivity log = EncounterScreens.openLog(TestSupport.LEARNER);
        log.findViewById(R.id.btn_log_new).performClick();
        PatientNewEncounterActivity header = TestSupport.follow(log, PatientNewEncounterActivity.class).get();
        assertEquals("Internal Medicine (North Campus)", text(header, R.id.tv_clerkship_name));

        // With both fields empty, the initials prompt comes first.
        header.findViewById(R.id.btn_continue).performClick();
        assertEquals("Please enter the patient initials.", TestSupport.dialogMessage());
        ((TextView) header.findViewById(R.id.et_patient_initial)).setText("CD");
        // With initials set but no date picked, the date prompt appears instead.
        header.findViewById(R.id.btn_continue).performClick();
        assertEquals("Please select the encounter date.", TestSupport.dialogMessage());
        EncounterScreens.pickDate(header.findViewById(R.id.presenter_dob), 2024, 5, 3);
        // The picked date is shown as month/day/year.
        assertEquals("05/03/2024", text(header, R.id.presenter_dob));

        header.findViewById(R.id.btn_continue).performClick();
        // Once both fields are filled in, the header finishes, and the categories screen it
        // started shows the same clerkship, initials and date.
        assertTrue(header.isFinishing());
        PatientECategoriesActivity categories = EncounterScreens.categories(header);
        assertEquals("Internal Medicine (North Campus)", text(categories, R.id.tv_clerkship_name));
        assertEquals("CD", text(categories, R.id.tv_patient_name));
        assertEquals("05/03/2024", text(categories, R.id.tv_date));
    }
}
