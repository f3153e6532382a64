/*
 * Asks a Yes/No question. Only the "signout" mode gives Yes an effect; for any other mode, both
 * buttons just close the dialog. Sign-out writes login_status false into the "session"
 * preferences, the flag LoginTest sees set to true after a login, and then restarts at the login
 * screen.
 */
package com.evritro.nitolniloy.evritro.Others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evritro.nitolniloy.evritro.Activity.LoginActivity;

/**
 * A Yes / No question. For "signout", Yes ends the saved login and opens the login screen on a
 * cleared task; No closes the dialog.
 */
public class CustomAlertDialogOption {
    private static final String SharedReff_session = "session";

    public void showDialog(final Activity activity, String message, final String mode) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mode.equalsIgnoreCase("signout")) {
                            // apply() writes to disk later but updates the in-memory value at
                            // once, so the login screen started next already reads false.
                            activity.getSharedPreferences(SharedReff_session, Activity.MODE_PRIVATE).edit()
                                    .putBoolean("login_status", false).apply();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops every activity of the old
                            // task, so Back from the login screen cannot return to the vehicle
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
