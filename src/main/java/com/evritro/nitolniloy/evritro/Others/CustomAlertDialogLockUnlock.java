/*
 * Shows a three-button dialog for one vehicle. Lock and Unlock both go through sendCommand, which
 * hands the matching command string to the phone's SMS app, addressed to the device's own number;
 * Cancel only closes the dialog. This class sends nothing itself: the user still has to send the
 * prepared message.
 */
package com.evritro.nitolniloy.evritro.Others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks whether to lock or unlock the vehicle. Lock and Unlock open an SMS to the device's number
 * whose body is the vehicle's lock or unlock command; Cancel closes the dialog.
 */
public class CustomAlertDialogLockUnlock {

    /**
     * lock and unlock are put into the message body exactly as given, so they must already be the
     * device's full command text.
     */
    public void showDialog(final Activity activity, String message, String mode, final String devicemobileno,
                           final String lock, final String unlock, String user_number, String device_type) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Lock", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCommand(activity, devicemobileno, lock);
                    }
                })
                .setNeutralButton("Unlock", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCommand(activity, devicemobileno, unlock);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void sendCommand(Activity activity, String devicemobileno, String command) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app on a new message to that number;
        // GeoFencingTest checks the same smsto and sms_body shape from the geofence dialogs.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + devicemobileno));
        smsIntent.putExtra("sms_body", command);
        activity.startActivity(smsIntent);
    }
}
