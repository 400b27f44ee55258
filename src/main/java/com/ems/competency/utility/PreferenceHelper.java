/*
 * Stores and reads app settings through static helpers over three private SharedPreferences files.
 * "competency" holds strings, longs and booleans, "competencyLogin" holds a separate set of
 * strings, and "jettCat" holds ints. The public string fields supply the key names, and a key
 * finds its value only when the save and read calls use the same file and type. Every write uses
 * commit, so the value is on disk before the method returns, and the returned success flag is
 * dropped. Reads fall back to fixed defaults when a key is absent.
 */
package com.ems.competency.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * Each field's string value is the actual preference key. None of them decides which file the
     * value goes to, so the same key can hold separate values in "competency" and
     * "competencyLogin".
     */
    public static String LoginStatus = "LoginStatus";
    public static String Pref_FCMID = "FCM_Id";
    public static String Login_Email = "Login_Email";
    public static String Login_Password = "Login_Password";
    public static String Login_Time = "Login_Time";
    public static String Login_remember = "Login_remember";
    public static String Login_token = "Login_token";
    public static String Login_userId = "Login_userId";
    public static String Login_Organizationa_Id = "Login_Organizationa_Id";
    public static String User_Name = "User_Name";
    public static String User_Email = "User_Email";
    public static String User_Img = "User_Img";
    public static String User_RoleId = "User_RoleId";
    public static String User_advisorId = "User_advisorId";
    public static String User_phaseId = "User_phaseId";
    public static String User_blockId = "User_blockId";
    public static String User_ProgramId = "User_ProgramId";
    public static String User_createdBy = "User_createdBy";
    public static String User_classId = "User_classId";
    public static String User_statusId = "User_statusId";
    public static String Speciality_name = "Speciality_name";
    public static String Speciality_id = "Speciality_id";


    //Preceptor Info
    public static String Is_Preceptor = "is_preceptor";
    public static String Preceptor_Name = "preceptor_name";
    public static String Preceptor_Email = "preceptor_email";
    public static String Preceptor_Organization_Id = "Preceptor_Organization_Id";

    //Constraints Settings
    public static String NoOfChecklistRequired = "NoOfChecklistRequired";

    //Presenter Settings
    public static String PresenterSubmit = "PresenterSubmit";
    public static String PresenterEvaluatorName = "PresenterEvaluatorName";
    public static String MultiChoice_Data = "MultiChoice_Data";
    public static String rotationId = "rotationId";
    public static String Login_PreceptorId = "Login_PreceptorId";
    public static String ProfileUserId = "ProfileUserId";

    public static String ProfileId = "ProfileId";
    public static String ProfileSpecialtyId = "ProfileSpecialtyId";
    public static String ProfileSpecialtyName = "ProfileSpecialtyName";

    /**
     * Writes into "competency". Read the value back with CallSavedPreferences, not the Login
     * variant, which opens a different file.
     */
    public static void savePreferences(String keyName, String value, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("competency",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(keyName, value); // Storing string
        // commit writes synchronously and returns only when the file is updated, unlike apply,
        // which finishes in the background.
        editor.commit(); // commit changes
    }

    /**
     * Shares the "competency" file with the string values. A long written under a key that is
     * later read with getString makes that read throw ClassCastException.
     */
    public static void savePreferencesLong(String keyName, long value, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("competency",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putLong(keyName, value);
        editor.commit(); // commit changes
    }

    /**
     * Writes into "competencyLogin", so ClearPreferences does not erase values saved here.
     */
    public static void savePreferencesLogin(String keyName, String value, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("competencyLogin",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(keyName, value); // Storing string
        editor.commit(); // commit changes
    }

    /**
     * Booleans share "competency" with strings and longs, so ClearPreferences resets them to the
     * false default.
     */
    public static void savePreferenceBoolean(String keyName, boolean value, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("competency",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(keyName, value);
        editor.commit(); // commit changes
    }

    /**
     * Ints go to "jettCat", so an int and a string saved under the same key do not collide, and
     * ClearPreferences leaves the int in place.
     */
    public static void savePreferencesInt(String keyName, int value, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("jettCat",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(keyName, value);
        editor.commit(); // commit changes
    }

    public static String CallSavedPreferences(String keyName, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("competency",
                Context.MODE_PRIVATE);
        // An absent key yields the string "0", so callers cannot tell a stored "0" from a missing
        // value.
        String text = sPref.getString(keyName, "0"); // getting String
        return text;
    }

    public static String CallSavedPreferencesLogin(String keyName, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("competencyLogin",
                Context.MODE_PRIVATE);
        // Same "0" fallback, but read from "competencyLogin", which savePreferencesLogin fills.
        String text = sPref.getString(keyName, "0"); // getting String
        return text;
    }
    public static int CallSavedPreferencesInt(String keyName, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("jettCat",
                Context.MODE_PRIVATE);
        // Returns 0 when the key is absent from "jettCat".
        int text = sPref.getInt(keyName, 0);
        return text;
    }
    public static boolean CallSavedPreferenceBoolean(String keyName, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("competency",
                Context.MODE_PRIVATE);
        // Returns false when absent, so a stored false and a missing key read the same.
        boolean text = sPref.getBoolean(keyName, false);
        return text;
    }

    public static long CallSavedPreferencesLong(String keyName, Context applicationContext) {
        SharedPreferences sPref = applicationContext.getSharedPreferences("competency",
                Context.MODE_PRIVATE);
        // Returns 0 when absent; the int literal widens to long.
        long text = sPref.getLong(keyName, 0);
        return text;
    }
    public static void ClearPreferences(Context context) {
        // Empties only "competency". Entries in "competencyLogin" and "jettCat" survive, so a
        // value saved with savePreferencesLogin is still returned after this call.
        context.getSharedPreferences("competency", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
