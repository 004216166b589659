/*
 * Decides whether to show an optional or a mandatory update dialog by comparing the installed
 * version code with thresholds and a blocked-version list set through chained setters. with,
 * initialize and setAppVersions each store values and return this, so they must run before
 * showDialog, which reads them. The static canSkip flag is shared by every instance in the
 * process: once an optional dialog has been shown, later showDialog calls return at once. The
 * dialog's update button opens the store listing for this package, falling back to a browser page
 * and then a toast.
 */
package com.example.gsrtcbusschedule.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.example.gsrtcbusschedule.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateNotifier {
    /**
     * Set only after an optional dialog is shown and never reset here, so while it is true
     * showDialog does nothing, whatever the versions are.
     */
    private static boolean canSkip = false;
    private int updateNewVersion;
    private int updateMinVersion;
    private int[] appVersions;
    private String updateChangeLog;
    private boolean updateHasChangeLog;

    public AppUpdateNotifier with(int minVer, int availableVer) {
        // using builder pattern , If System ask for an update to the user this would inform the user
        updateMinVersion = minVer;
        updateNewVersion = availableVer;
        return this;
    }

    public AppUpdateNotifier initialize(String changeLog, boolean hasChangeLog) {
        // it will display a change log to the user informing what are the changes that are being made in the newer version
        updateChangeLog = changeLog;
        updateHasChangeLog = hasChangeLog;
        return this;
    }

    public AppUpdateNotifier setAppVersions(JSONObject appVersionUnavailable) {
        // Reads the list of app versions that must be updated
        if (appVersionUnavailable != null) {
            try {
                // Expects a "versions" array of ints; if it is missing, getJSONArray throws, the
                // error is printed and any earlier appVersions value stays in place.
                JSONArray unavailableVersions = appVersionUnavailable.getJSONArray("versions");
                appVersions = new int[unavailableVersions.length()];
                for (int i=0; i<unavailableVersions.length(); i++) {
                    appVersions[i] = unavailableVersions.getInt(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void showDialog(final Context context) {
        if (!canSkip) {
            try {
                PackageManager manager = context.getPackageManager();
                String packageName = context.getPackageName();
                int versionCode = manager.getPackageInfo(packageName, 0).versionCode;// check for current version
                // Example: installed 12, minimum 10, new 15 gives false here, so only a match in
                // the blocked list can still make the update mandatory.
                boolean isUnavailable = versionCode < updateMinVersion;// if version code is less then if hits the minimum version handle over here
                if (appVersions!=null) {
                    for (int version : appVersions) {
                        if (versionCode == version) {
                            // if current version is the one that requires an update
                            isUnavailable = true;
                        }
                    }
                }
                // Nothing to show when the app is at or past the new version and not blocked, e.g.
                // installed 15, new 15, minimum 10, not listed.
                if (versionCode >= updateNewVersion && !isUnavailable) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Mandatory dialogs cannot be cancelled and get no Later button, leaving Update as
                // the only choice.
                builder.setCancelable(!isUnavailable);
                String title;
                String message;
                if (isUnavailable) {
                    title = context.getString(R.string.msi_utils_update_dialog_required_header);
                    message = context.getString(R.string.msi_utils_update_dialog_required_message);
                } else {
                    title = context.getString(R.string.msi_utils_update_dialog_available_header);
                    message = context.getString(R.string.msi_utils_update_dialog_available_message);
                    builder.setNegativeButton(R.string.msi_utils_later, null);
                    // The change log is appended only when exactly one version behind, e.g.
                    // installed 14 and new 15; at 13 the gap is 2 and it is left out.
                    if ((updateNewVersion - versionCode) == 1 && updateHasChangeLog) {
                        // check if there is any changes that are being made to the app
                        message += "\n\n" + updateChangeLog;
                    }
                }

                builder.setPositiveButton(R.string.msi_utils_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));//  directly open google play store
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);//  open browser
                            } else {
                                Toast.makeText(context, "Manually update this app from Google Play Store.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                builder.setTitle(title);
                // The placeholder in the string resources is replaced with the app's name.
                builder.setMessage(message.replace("[app_name]", context.getString(R.string.app_name)));
                if (!isUnavailable) {
                    canSkip = true;
                }
                builder.show();
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }
}
