/*
 * Checks the camera, location and storage permission groups. When one is missing, it shows a
 * rationale dialog whose Grant button requests the group, or a dialog whose Grant button opens
 * this app's settings page, or it requests the group directly. A per-group flag in the
 * "permissionStatus" preferences records that the group was asked for. Once that flag is set, a
 * missing permission with no rationale due is routed to settings. Request results reach the
 * caller's Activity under PERMISSION_CALLBACK_CONSTANT, and the settings screen returns under code
 * 101. Each method returns true when it started a prompt or request, and false when its whole
 * group is granted.
 */
package com.ems.competency.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class RTPermissionHelper {

    /**
     * Request code passed to every requestPermissions call here. All three groups share it, so the
     * Activity's onRequestPermissionsResult cannot tell the groups apart by code alone.
     */
    public static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the settings screen; its return arrives in the Activity's onActivityResult
     * as 101.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;

    /**
     * The rationale test covers index 0 and index 2. The stored "asked before" flag is keyed by
     * index 2, so it is location's own and not shared with storage, whose key is
     * READ_EXTERNAL_STORAGE. Reordering changes both.
     */
    public static String[] permissionsLocationRequired = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Order matters. The grant check reads indices 0 to 2, the rationale check reads only 0 and 1,
     * and the asked-before flag is keyed by index 0, CAMERA.
     */
    public static String[] permissionsCameraRequired = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Index 0 drives both the rationale check and the flag key; index 1 is tested only for grant.
     */
    public static String[] permissionsStorageRequired = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Reloaded from the "permissionStatus" file at the start of each method. It holds one boolean
     * per group, keyed by that group's first permission (location's by ACCESS_FINE_LOCATION).
     */
    private SharedPreferences permissionStatus;

    /**
     * Returns true when at least one of the three permissions is missing, which means a dialog or
     * system request has started and the answer comes later through the Activity callbacks.
     * Returns false when all three are granted, in which case nothing is shown or stored.
     */
    public boolean getPermissionAllowedForCamera(final Activity activity) {

        // Opened from the Activity passed in on each call, so one helper instance can serve
        // different Activities.
        permissionStatus = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);


        // One denied permission is enough to enter. A user who granted the camera but not storage
        // still gets the prompt for all three.
        if (ContextCompat.checkSelfPermission(activity, permissionsCameraRequired[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, permissionsCameraRequired[1]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, permissionsCameraRequired[2]) != PackageManager.PERMISSION_GRANTED
        ) {
            //If the user has denied the permission previously your code will come to this block
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsCameraRequired[0])
                    || androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsCameraRequired[1])) {


                // Rationale branch: the system reports that camera or read-storage was denied
                // before without never-ask-again. The dialog explains first and requests only on
                // Grant; Cancel just dismisses it and requests nothing.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // Setting Dialog Title
                alertDialogBuilder.setTitle("Need Camera Permission");
                alertDialogBuilder
                        .setMessage("This app needs camera and storage permissions.")
                        .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The dialog is shown asynchronously, so this request runs after
                                // the method has already returned true and written the flag.
                                androidx.core.app.ActivityCompat.requestPermissions(activity, permissionsCameraRequired, PERMISSION_CALLBACK_CONSTANT);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Showing Alert Message
                alertDialogBuilder.show();
            } else if (permissionStatus.getBoolean(permissionsCameraRequired[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // Setting Dialog Title
                alertDialogBuilder.setTitle("Need Camera Permissions");
                // Settings branch, reached when no rationale is due but the flag says the group
                // was asked for before. The code treats this as a permanent refusal that only the
                // settings screen can undo.
                alertDialogBuilder
                        .setMessage("This app needs camera and storage permissions.")
                        .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Targets the app details page, built from this package's name,
                                // where the user can switch permissions on by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                Toast.makeText(activity,
                                        "Go to permissions to grant Camera permission", Toast.LENGTH_LONG).show();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Showing Alert Message
                alertDialogBuilder.show();
            } else {
                //Just request the permission
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissionsCameraRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Written after whichever branch ran, including the plain request. Trace: on the first
            // call there is no rationale and no flag, so it requests directly and sets the flag.
            // After a plain denial, the next call shows the rationale dialog. After a
            // never-ask-again denial the rationale is false and the flag is true, so the settings
            // dialog appears.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsCameraRequired[0], true);
            // apply saves in the background, but the in-memory value is visible to the next call
            // straight away.
            editor.apply();

            return true;
        } else {
            // No flag is written on this path, so a fully granted group leaves the stored state
            // unchanged.
            return false;
        }
    }

    /**
     * Same contract as the camera method over four permissions: true when any is missing and a
     * prompt or request began, false when all four are granted.
     */
    public boolean getPermissionAllowedForLocation(final Activity activity) {

        permissionStatus = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);


        // Same flow as the camera method, with four checks. The flag key here is
        // ACCESS_FINE_LOCATION, so asking for storage first does not route a later location
        // prompt to settings.
        if (ContextCompat.checkSelfPermission(activity, permissionsLocationRequired[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, permissionsLocationRequired[1]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, permissionsLocationRequired[2]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, permissionsLocationRequired[3]) != PackageManager.PERMISSION_GRANTED) {
            //If the user has denied the permission previously your code will come to this block
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsLocationRequired[0])
                    || androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsLocationRequired[2])) {


                // The rationale check covers read-storage and fine location only. Write-storage
                // and coarse location are requested with the group but never tested for rationale.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // Setting Dialog Title
                alertDialogBuilder.setTitle("Need Multiple Permissions");
                alertDialogBuilder
                        .setMessage("This app needs location and storage permissions.")
                        .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Requests all four permissions even if only one was missing.
                                androidx.core.app.ActivityCompat.requestPermissions(activity, permissionsLocationRequired, PERMISSION_CALLBACK_CONSTANT);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Showing Alert Message
                alertDialogBuilder.show();
            } else if (permissionStatus.getBoolean(permissionsLocationRequired[2], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // Setting Dialog Title
                alertDialogBuilder.setTitle("Need Multiple Permissions");
                // Reached when fine location was asked for before and neither tested permission
                // needs a rationale now.
                alertDialogBuilder
                        .setMessage("This app needs location and storage permissions.")
                        .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                Toast.makeText(activity, "Go to Permissions to Grant  Location", Toast.LENGTH_LONG).show();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Showing Alert Message
                alertDialogBuilder.show();
            } else {
                //Just request the permission
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissionsLocationRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Marks location as asked under its fine-location key after any of the three branches,
            // with the same timing as the camera method.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsLocationRequired[2], true);
            editor.apply();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Storage variant: true when read or write storage is missing and a prompt or request began,
     * false when both are granted.
     */
    public boolean getPermissionAllowedForStorage(final Activity activity) {

        permissionStatus = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);


        // Grant is checked through the Activity's own checkCallingOrSelfPermission rather than
        // ContextCompat; either permission being missing enters the prompt path.
        if (PackageManager.PERMISSION_GRANTED != activity.checkCallingOrSelfPermission(permissionsStorageRequired[0])
                || PackageManager.PERMISSION_GRANTED != activity.checkCallingOrSelfPermission(permissionsStorageRequired[1])
        ) {
            //If the user has denied the permission previously your code will come to this block
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsStorageRequired[0])) {


                // Only read-storage is tested for rationale, so whether the explanation appears
                // depends on that one permission's history.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // Setting Dialog Title
                alertDialogBuilder.setTitle("Need Storage Permission");
                alertDialogBuilder
                        .setMessage("This app needs storage permissions.")
                        .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                androidx.core.app.ActivityCompat.requestPermissions(activity, permissionsStorageRequired, PERMISSION_CALLBACK_CONSTANT);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Showing Alert Message
                alertDialogBuilder.show();
            } else if (permissionStatus.getBoolean(permissionsStorageRequired[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // Setting Dialog Title
                alertDialogBuilder.setTitle("Need Storage Permissions");
                // Settings path, taken when read-storage was asked for before and needs no
                // rationale now.
                alertDialogBuilder
                        .setMessage("This app needs storage permissions.")
                        .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                Toast.makeText(activity,
                                        "Go to permissions to grant Storage permission", Toast.LENGTH_LONG).show();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Showing Alert Message
                alertDialogBuilder.show();
            } else {
                //Just request the permission
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissionsStorageRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // READ_EXTERNAL_STORAGE also appears in the camera and location arrays, but those
            // methods key their flags by CAMERA and ACCESS_FINE_LOCATION. This flag therefore
            // steers storage prompts only.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsStorageRequired[0], true);
            editor.apply();

            return true;
        } else {
            return false;
        }
    }
}
