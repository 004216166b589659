/*
 * Shows a blocking server-maintenance dialog as a DialogFragment and hides it later, through
 * static methods that share one dialog reference across all callers. showDialog acts only when
 * given a MainActivity, because it needs that activity's support fragment manager, and it does not
 * stack a second dialog on a visible one. The dialog's only button dismisses it and finishes the
 * hosting activity.
 */
package com.example.gsrtcbusschedule.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.example.gsrtcbusschedule.MainActivity;
import com.example.gsrtcbusschedule.R;

public class ServerMaintenanceNotifier {
    private static ServerMaintenanceDialog mDialog;

    /**
     * Display Server Maintenance Dialog
     *
     * @param activity Application Activity
     */
    public static void showDialog(Activity activity) {
        FragmentManager manager = null;
        if (activity instanceof MainActivity){
             manager = ((MainActivity) activity).getSupportFragmentManager();
        }
        if (manager != null) {
            // A new dialog is created when none exists, when its Dialog is not yet created or is
            // gone, or when it has been hidden.
            if (mDialog == null || mDialog.getDialog() == null || !mDialog.getDialog().isShowing()) {
                String title = activity.getString(R.string.dialog_server_down_title);
                String message = activity.getString(R.string.dialog_server_down_message);
                mDialog = ServerMaintenanceDialog.newInstance(title, message);
                // Set on the fragment, not just on the builder, so the back key cannot dismiss it.
                mDialog.setCancelable(false);
                mDialog.show(manager, ServerMaintenanceDialog.class.getSimpleName());
            }
        }
    }

    /**
     * Hide (if displayed) server maintenance dialog
     */
    public static void hideDialog() {
        // Dismissing with state loss lets this run even after the activity has saved its state,
        // when a normal dismiss would throw.
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())
            mDialog.dismissAllowingStateLoss();
    }

    /**
     * Server Maintenance Dialog
     */
    public static class ServerMaintenanceDialog extends DialogFragment {

        public static ServerMaintenanceDialog newInstance(String title, String message) {
            ServerMaintenanceDialog frag = new ServerMaintenanceDialog();
            // Title and message go into the arguments so they survive the fragment being
            // recreated, e.g. on rotation.
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Empty defaults are used if the fragment has no arguments.
            String title = "", message = "";
            if (getArguments() != null) {
                title = getArguments().getString("title");
                message = getArguments().getString("message");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.ic_alert).setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dismissAllowingStateLoss();
                            // The activity may already be detached when the button is pressed;
                            // then only the dismissal happens.
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    });
            return builder.create();
        }
    }
}
