/*
 * Checks that the settings the app fetches from the test server drive three things: the
 * maintenance dialog on Home, the update dialog, and whether bus lists come from an HTML page or a
 * JSON search. setUp snapshots the server's settings object. tearDown writes every snapshotted key
 * back and reloads it into the app, so one test's overrides do not reach the next. The load helper
 * is the shared path: it writes key/value pairs onto the server settings, asks
 * GlobalReferenceEngine to reload, and blocks until the engine's callback fires. updateDialog and
 * buses build on load. AppUpdateNotifier's static canSkip flag is cleared by reflection around
 * every test.
 */
package com.example.gsrtcbusschedule;

import static com.example.gsrtcbusschedule.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.example.gsrtcbusschedule.helpers.AppUpdateNotifier;
import com.example.gsrtcbusschedule.models.BusDetail;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The remote settings, loaded when Home opens, and what they drive. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    /**
     * Deep copy of the server settings taken before each test, so in-place changes to the live
     * object cannot alter the snapshot.
     */
    private JsonObject saved;

    @Before
    public void setUp() throws Exception {
        // The copy is needed because the tests change the server's live JsonObject through add and
        // addProperty.
        saved = AppTestSupport.server().settings().deepCopy();
        allowUpdateDialog();
    }

    @After
    public void tearDown() throws Exception {
        // add on a key that already exists replaces its value, so each key present at setUp gets
        // its original value back.
        for (String key : saved.keySet()) {
            AppTestSupport.server().settings().add(key, saved.get(key));
        }
        // Reloads with no follow-up callback, so the app's engine holds the restored values too,
        // not only the server.
        load(null);
        // Drops the callback that load installed, so it no longer points at a finished test's
        // lambda.
        GlobalReferenceEngine.setCallback(null);
        allowUpdateDialog();
    }

    @Test
    public void homeLoadsSettingsAndShowsMaintenanceDialog() throws Exception {
        // Set before the activity is built, because Home loads the settings as it opens.
        AppTestSupport.server().settings().addProperty("serverUnderMaintenance", true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog fragment appears only after the asynchronous load, so this polls, checking
        // for null first.
        waitFor(() -> maintenanceDialog(main) != null && maintenanceDialog(main).isShowing());
        AlertDialog dialog = maintenanceDialog(main);
        assertEquals("Server maintenance", shadowOf(dialog).getTitle());
        // Not cancelable, so the user cannot dismiss it with back.
        assertFalse(shadowOf(dialog).isCancelable());

        // Passes main as the callback so Home reacts to the new settings; with maintenance off,
        // its dialog is dismissed.
        load(main, "serverUnderMaintenance", false);
        assertFalse(dialog.isShowing());

        load(main, "serverUnderMaintenance", true);
        waitFor(() -> maintenanceDialog(main) != null && maintenanceDialog(main).isShowing());
        // The positive button on the re-shown dialog finishes Home.
        maintenanceDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
    }

    @Test
    public void updateDialogFollowsVersionRules() throws Exception {
        // A plain Activity is enough, since showAppUpdateDialog only needs an activity to show the
        // dialog on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's versionCode is 1; the server's settings start at minimum 1, newest 1, no list.
        assertNull(updateDialog(activity));

        // A minimum of 2 is above the app's versionCode 1, so the update is forced and the dialog
        // cannot be cancelled.
        AlertDialog required = updateDialog(activity, "updateMinVersion", 2);
        assertEquals("Update required", shadowOf(required).getTitle());
        assertFalse(shadowOf(required).isCancelable());

        // The minimum of 1 is met, yet a versions list that includes the app's code 1 still yields
        // the required dialog.
        assertEquals("Update required", shadowOf(updateDialog(activity, "updateMinVersion", 1,
                "jsonObject", new Gson().fromJson("{\"versions\":[3,1]}", JsonObject.class))).getTitle());

        // An empty list and a newest version of 2, above 1, give the optional dialog; the
        // changelog is appended after a blank line.
        AlertDialog available = updateDialog(activity, "jsonObject", new Gson().fromJson("{\"versions\":[]}", JsonObject.class),
                "updateNewVersion", 2, "updateHasChangeLog", true, "updateChangeLog", "Faster search");
        assertEquals("Update available", shadowOf(available).getTitle());
        assertTrue(shadowOf(available).isCancelable());
        assertEquals("Later", available.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(available).getMessage().toString().endsWith("\n\nFaster search"));
        available.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.gsrtcbusschedule", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dataAccessPointChoosesHtmlPageOrJsonSearch() throws Exception {
        // INTERNAL reads the HTML page: every bus carries the GSRTC site URL, and seeing more than
        // one bus type shows that rows were really parsed.
        load(null, "dataAccessPoint", "INTERNAL");
        List<BusDetail> page = buses(40);
        Set<String> types = new HashSet<>();
        for (BusDetail bus : page) {
            types.add(bus.getBusTypeName());
            assertEquals("http://www.gsrtc.in/GSRTCOnline", bus.getUrl());
        }
        assertTrue(page.size() >= 6 && types.size() > 1);

        // EXTERNAL searches the JSON API on the test server, so bus URLs are built on the server's
        // base address.
        load(null, "dataAccessPoint", "EXTERNAL");
        List<BusDetail> json = buses(41);
        assertTrue(json.size() >= 6);
        assertEquals(AppTestSupport.server().base() + "/GSRTCOnline", json.get(0).getUrl());
    }

    /** Sets the given settings on the server, loads them into the app and waits for the callback. */
    private static void load(final GlobalReferenceEngine.Callback then, Object... pairs) throws Exception {
        // Reads pairs as alternating key and value; for ("updateMinVersion", 2), Gson's toJsonTree
        // turns 2 into a JSON number stored under that key. An odd count throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            AppTestSupport.server().settings().add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must record the call.
        final boolean[] loaded = {false};
        // The callback is installed before loadConfig, so the engine finds it when loading
        // completes.
        GlobalReferenceEngine.setCallback(() -> {
            loaded[0] = true;
            if (then != null) {
                then.onConfigLoaded();
            }
        });
        GlobalReferenceEngine.loadConfig();
        waitFor(() -> loaded[0]);
    }

    private static AlertDialog updateDialog(Activity activity, Object... pairs) throws Exception {
        load(null, pairs);
        // Clearing the shadow first makes getLatestAlertDialog return null when nothing is shown,
        // which the first assertNull in updateDialogFollowsVersionRules relies on.
        ShadowAlertDialog.reset();
        GlobalReferenceEngine.showAppUpdateDialog(activity);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog maintenanceDialog(MainActivity main) {
        // The fragment is null until Home adds it under this tag; its dialog is the platform
        // AlertDialog.
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ServerMaintenanceDialog");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Opens the bus list for AHMEDABAD to VADODARA some days ahead and returns what the filter button hands on. */
    @SuppressWarnings("unchecked")
    private static List<BusDetail> buses(int daysAhead) throws Exception {
        Calendar date = Calendar.getInstance();
        // Journey date is today plus daysAhead, e.g. 40 days from now.
        date.add(Calendar.DATE, daysAhead);
        Intent intent = new Intent().putExtra("BUS_STOP_FROM", new BusStop(1, "AHMEDABAD", "ADI", true))
                .putExtra("BUS_STOP_TO", new BusStop(2, "VADODARA", "BRC", true))
                .putExtra("JOURNEY_DATE", date.getTime());
        BusListingActivity listing = Robolectric.buildActivity(BusListingActivity.class, intent).setup().get();
        final RecyclerView list = listing.findViewById(R.id.recyclerViewBuses);
        // Waits until the adapter holds at least one row, meaning the search has finished.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        listing.findViewById(R.id.fabFilter).performClick();
        // The list is read back from the intent the filter button started; the cast is unchecked
        // because the extra is only known to be Serializable.
        return (List<BusDetail>) shadowOf(listing).getNextStartedActivity().getSerializableExtra("KEY_BUS_LIST");
    }

    /** AppUpdateNotifier stops asking once an optional update was shown; each test starts afresh. */
    private static void allowUpdateDialog() throws Exception {
        // canSkip is a private static field, so it is set with a null receiver; writing false lets
        // the dialog show again.
        Field canSkip = AppUpdateNotifier.class.getDeclaredField("canSkip");
        canSkip.setAccessible(true);
        canSkip.set(null, false);
    }
}
