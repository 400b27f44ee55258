package com.ems.competency.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialogs. The title is shown only when non-empty and the icon only when non-zero; the
 * last flag makes the dialog cancelable. Every button dismisses the dialog after its listener.
 */
public class DialogFactory {

    private static DialogFactory instance;

    public static synchronized DialogFactory getInstance() {
        if (instance == null) instance = new DialogFactory();
        return instance;
    }

    public void showAlertDialog(Context context, String title, int iconRes, String message, String positiveText, boolean flag) {
        AlertDialog.Builder builder = createBuilder(context, title, iconRes, message, flag);
        if (builder == null) return;
        builder.setPositiveButton(positiveText, null);
        builder.show();
    }

    /**
     * The negative button only dismisses.
     */
    public void showAlertDialog(Activity activity, String title, int iconRes, String message, String positiveText,
                                DialogInterface.OnClickListener onPositive, String negativeText, boolean flag) {
        showAlertDialog(activity, title, iconRes, message, positiveText, onPositive, negativeText, null, flag);
    }

    public void showAlertDialog(Activity activity, String title, int iconRes, String message, String positiveText,
                                DialogInterface.OnClickListener onPositive, String negativeText,
                                DialogInterface.OnClickListener onNegative, boolean flag) {
        AlertDialog.Builder builder = createBuilder(activity, title, iconRes, message, flag);
        if (builder == null) return;
        builder.setPositiveButton(positiveText, onPositive);
        builder.setNegativeButton(negativeText, onNegative);
        builder.show();
    }

    /**
     * One button that dismisses the dialog and then goes back in the activity.
     */
    public void showAlertDialogBackPress(final Activity activity, String title, int iconRes, String message, String positiveText, boolean flag) {
        AlertDialog.Builder builder = createBuilder(activity, title, iconRes, message, flag);
        if (builder == null) return;
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.onBackPressed();
            }
        });
        builder.show();
    }

    // Null when there is nothing to show the dialog on.
    private AlertDialog.Builder createBuilder(Context context, String title, int iconRes, String message, boolean flag) {
        if (context == null) return null;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (iconRes != 0) builder.setIcon(iconRes);
        builder.setMessage(message);
        builder.setCancelable(flag);
        return builder;
    }
}
