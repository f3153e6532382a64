package com.evritro.nitolniloy.evritro.Others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * A message with one OK button. The mode decides what OK does: "onlyshow" closes the dialog,
 * "network" opens the network settings, "permission" opens this app's settings page so the
 * permissions can be allowed, and "appupdate" opens the app's store page and closes the screen.
 */
public class CustomAlertDialog {

    public void showDialog(final Activity activity, String message, final String mode) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(!mode.equalsIgnoreCase("appupdate"))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mode.equalsIgnoreCase("network")) {
                            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } else if (mode.equalsIgnoreCase("permission")) {
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        } else if (mode.equalsIgnoreCase("appupdate")) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
