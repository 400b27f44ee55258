/*
 * Exercises the sign-off step of a patient encounter end to end. A new encounter is logged, IV
 * line is picked under Procedures, and the sign-off screen refuses Continue until first initials
 * and then a date are given; after that, the option's link shows the date. Saving, then reopening
 * the category, proves the choice and the sign-off were kept. The recorded answers are read back
 * at the end.
 */
package com.ems.competency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The w400dp-h1600dp qualifier gives the screens a tall 400 by 1600 dp window, so lists lay out
 * more rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PatientAddSignOffActivityTest {

    @Test
    public void aSignOffShowsItsDateAndStaysWhenTheCategoryIsReopened() throws Exception {
        PatientECategoriesActivity categories = EncounterScreens.newEncounter(
                EncounterScreens.openLog(TestSupport.LEARNER), "SO", 2024, 5, 9);
        PatientEncounterActivity procedures = EncounterScreens.openCategory(categories, "Procedures");
        EncounterScreens.openOptions(procedures, "Procedures performed");
        EncounterScreens.tapOption(procedures, "IV line");
        assertEquals("Add sign-off", PatientEncounterActivityTest.signOffLink(procedures, "IV line").getText().toString());

        PatientEncounterActivityTest.signOffLink(procedures, "IV line").performClick();
        PatientAddSignOffActivity signOff = TestSupport.follow(procedures, PatientAddSignOffActivity.class).get();
        signOff.findViewById(R.id.btn_continue).performClick();
        // Initials are checked before the date, so the empty form reports the initials first.
        assertEquals("Please enter the sign-off initials.", TestSupport.dialogMessage());
        ((TextView) signOff.findViewById(R.id.et_patient_initial)).setText("HN");
        signOff.findViewById(R.id.btn_continue).performClick();
        assertEquals("Please select the sign-off date.", TestSupport.dialogMessage());
        // pickDate with 2024, 5, 9 appears below as 05/09/2024, month first.
        EncounterScreens.pickDate(signOff.findViewById(R.id.presenter_dob), 2024, 5, 9);
        signOff.findViewById(R.id.btn_continue).performClick();
        assertTrue(signOff.isFinishing());
        EncounterScreens.backTo(procedures);
        assertEquals("Signed off: 05/09/2024", PatientEncounterActivityTest.signOffLink(procedures, "IV line").getText().toString());
        // The options dialog is submitted, then after a short idle the category is saved, before
        // going back to the category list.
        procedures.findViewById(R.id.choice_submit).performClick();
        TestSupport.idle(200);
        procedures.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);

        PatientEncounterActivity reopened = EncounterScreens.openCategory(categories, "Procedures");
        // Reopening shows IV line as the chosen answer, still ticked in the options and still
        // carrying its sign-off date.
        assertEquals("IV line", EncounterScreens.chosen(reopened, "Procedures performed"));
        EncounterScreens.openOptions(reopened, "Procedures performed");
        assertTrue(((CheckBox) EncounterScreens.option(reopened, "IV line")).isChecked());
        assertEquals("Signed off: 05/09/2024", PatientEncounterActivityTest.signOffLink(reopened, "IV line").getText().toString());
        reopened.findViewById(R.id.choice_submit).performClick();
        TestSupport.idle(200);
        reopened.findViewById(R.id.btn_save).performClick();
        EncounterScreens.backTo(categories);
        // After two saves, exactly one recorded entry remains, combining the initials HN and the
        // date, so saving the reopened category adds no second entry.
        assertEquals(List.of("6071 HN 05/09/2024"), PatientEncounterActivityTest.recorded(2, 0));
    }
}
