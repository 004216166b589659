/*
 * Shows an error message in a non-cancelable dialog when a "display_error" broadcast carrying a
 * serialized Error arrives for an activity. Static helpers create one receiver per activity,
 * register it behind a permission and keep it in a shared map so it can later be unregistered
 * singly or all at once. Each registration and its map entry are added and removed together.
 */
package com.example.gsrtcbusschedule.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class DeviceTrackerReceiver extends BroadcastReceiver {
    private Activity activity;
    public AlertDialog alertDialog;
    /**
     * Static, so it holds each registered activity and its receiver until unregisterReceiver or
     * clearReceivers removes them.
     */
    private static HashMap<Activity, DeviceTrackerReceiver> receiverMap = new HashMap<>();

    public DeviceTrackerReceiver(Activity activity) {
        this.activity = activity;
    }

    // Clear All Broadcasted receivers
    public static void clearReceivers() {
        for (Map.Entry<Activity, DeviceTrackerReceiver> entry : receiverMap.entrySet()) {
            entry.getKey().unregisterReceiver(entry.getValue());
        }
        // Cleared after the loop, because removing entries while iterating the entry set would
        // throw.
        receiverMap.clear();
    }

    // Register new Receiver; only senders holding this app's signature permission reach it.
    public static void registerReceiver(Activity activity) {
        DeviceTrackerReceiver dtr = new DeviceTrackerReceiver(activity);
        activity.registerReceiver(dtr, new IntentFilter("display_error"), activity.getPackageName() + ".permission.DISPLAY_ERROR", null);
        receiverMap.put(activity, dtr);
    }

    // Unregister any previously initialized receiver.
    public static void unregisterReceiver(Activity activity) {
        DeviceTrackerReceiver dtr = receiverMap.get(activity);
        if (dtr != null) {
            activity.unregisterReceiver(dtr);
            receiverMap.remove(activity);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For an ordered broadcast, this stops lower-priority receivers from also getting it.
        abortBroadcast();
        Bundle data = intent.getExtras();
        // The extras must use this app's class loader so the class of the serialized error object
        // can be found when it is read.
        data.setClassLoader(getClass().getClassLoader());
        Error error = (Error)data.getSerializable("error");
        if (error != null) {
            showError(error);
        }
    }

    private void showError(Error error) {
        // At most one dialog per receiver: a visible earlier one is closed before the new error
        // replaces it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(error.getMessage());
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }
}
