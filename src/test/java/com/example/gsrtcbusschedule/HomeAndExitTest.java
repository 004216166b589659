/*
 * Robolectric tests cover the app-management config fetched by the splash and the screens built on
 * it: the trending grid, the home popup ad, the drawer rows, back with the trending and exit
 * screens, and the rate prompt. Later tests check the rules under them: parsing with missing
 * arrays, popup and back behaviour, and how request and parse errors reach callers. Tests edit the
 * server's app-management JSON and static fields, and one sets the isRated preference. setUp
 * snapshots these and tearDown restores them. Any test that reads the config must call
 * fetchAppData before building the screen.
 */
package com.example.gsrtcbusschedule;

import static com.example.gsrtcbusschedule.AppTestSupport.next;
import static com.example.gsrtcbusschedule.AppTestSupport.texts;
import static com.example.gsrtcbusschedule.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.example.gsrtcbusschedule.Network.AppManage;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.Network.Popup_Ads;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.handlers.request.RequestErrorListener;
import com.example.gsrtcbusschedule.handlers.request.RequestLoader;
import com.example.gsrtcbusschedule.handlers.response.BusStopsByQueryResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.CustomerAuthResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.TabbedProductsResponseHandler;
import com.example.gsrtcbusschedule.handlers.response.TopStationAndPlaceListResponseHandler;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.example.gsrtcbusschedule.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.virani.socialshare.ViraniPrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

/**
 * Start, home, popup ad, drawer, back and exit, and the rate prompt against the replacement
 * server, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndExitTest {

    /**
     * Store pages are expected as this prefix plus a package, e.g. STORE + "com.example.cabfare"
     * for the third trending tile.
     */
    private static final String STORE = "market://details?id=";
    private static final String PACKAGE = "com.example.gsrtcbusschedule";

    /**
     * Snapshots taken in setUp so tearDown can undo what each test changes.
     */
    private ReplacementServer server;
    private JsonObject savedData;
    private ArrayList<AppManage> savedConfig;
    private String savedNode;
    private int savedRedirect;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // deepCopy is needed because tests remove and replace members of server.appManage() in
        // place; a plain reference would change along with it.
        savedData = server.appManage().deepCopy();
        // Only the reference is saved; tests and fetches assign a new list, and tearDown puts this
        // one back.
        savedConfig = AppUtils.appManageArrayList;
        savedNode = GlobalReferenceEngine.TOP_STATION_PLACE_LIST_NODE;
        savedRedirect = Utils.str_redirect;
    }

    @After
    public void tearDown() {
        // JsonObject.add replaces an existing member, so re-adding each saved array undoes
        // removals and the empty arrays tests put in.
        for (String key : new String[]{"App_Details", "Flags", "Popup_Ads", "Trending_Apps"}) {
            server.appManage().add(key, savedData.get(key));
        }
        AppUtils.appManageArrayList = savedConfig;
        GlobalReferenceEngine.TOP_STATION_PLACE_LIST_NODE = savedNode;
        Utils.str_redirect = savedRedirect;
        // The rate test sets isRated to 1; resetting it to 0 lets the prompt show again in later
        // tests.
        new ViraniPrefUtils(RuntimeEnvironment.getApplication()).putInt(AppUtils.isRated, 0);
    }

    // ---- the screens ----

    @Test
    public void trendingGridFillsWhenTheDataArrivesAndATapOpensTheStorePage() throws Exception {
        // An empty config makes the grid start empty, so the test shows the open screen filling
        // once fetchAppData delivers the data.
        AppUtils.appManageArrayList = new ArrayList<>();
        MainTranding tranding = Robolectric.buildActivity(MainTranding.class).setup().get();
        final RecyclerView grid = tranding.findViewById(R.id.recyclerView);
        assertEquals(0, grid.getChildCount());

        fetchAppData();
        // Six tiles, one for each of the server's Trending_Apps.
        waitFor(() -> grid.getChildCount() == 6);
        grid.getChildAt(2).performClick();
        assertEquals(STORE + "com.example.cabfare", startedUri(tranding));
    }

    @Test
    public void homeOfflineShowsTheNoInternetPanelAndRetryLoadsStationsAndPlaces() throws Exception {
        AppTestSupport.offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = main.findViewById(R.id.noInternetConnection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(main.getString(R.string.no_internet_connection), text(main, R.id.textViewErrorMessage));

        AppTestSupport.online();
        main.findViewById(R.id.imageViewRetry).performClick();
        final RecyclerView list = main.findViewById(R.id.recyclerViewOffers);
        // The list holds stations and places together, so a place name is checked after the
        // station arrives.
        waitFor(() -> texts(list).contains("Vadodara"));
        assertTrue(texts(list).contains("Sabarmati Ashram"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void homeShowsAPopupAdFromTheServersPopupAds() throws Exception {
        fetchAppData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Exactly one popup ad is shown. Dialogs are found by the btnFree view that only the ad
        // dialog holds.
        List<Dialog> ads = dialogsWith(R.id.btnFree);
        assertEquals(1, ads.size());
        Dialog ad = ads.get(0);
        String title = text(ad, R.id.txtTitle);
        // Either of the two server ads may be picked, so the expected store package is derived
        // from whichever title is shown.
        assertTrue(title, title.equals("Rail Times") || title.equals("City Metro"));

        ad.findViewById(R.id.btnFree).performClick();
        assertEquals(STORE + (title.equals("Rail Times") ? "com.example.railtimes" : "com.example.citymetro"), startedUri(main));
        assertFalse(ad.isShowing());
    }

    @Test
    public void drawerRowsOpenAboutTheShareDialogAndStorePages() throws Exception {
        // Registers one app that answers ACTION_SEND for images, so the share dialog lists it
        // after its own copy entry.
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = notes.activityInfo.name = "com.example.notes";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), notes);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_side_menu).performClick();
        final DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens by animation, which settle drives until the drawer reports open.
        settle(drawer, true);
        ListView rows = main.findViewById(R.id.lv_drawer);
        assertEquals(Arrays.asList("About", "Share", "Rate app", "More App"), texts(rows));

        // Rows are clicked by index in the order asserted above; Share is left to the end because
        // it shows a dialog over the screen.
        rows.getChildAt(0).performClick();
        AboutActivity about = next(main);
        assertEquals("1.0", text(about, R.id.versionnamevaue));
        rows.getChildAt(2).performClick();
        assertEquals(STORE + PACKAGE, startedUri(main));
        rows.getChildAt(3).performClick();
        assertEquals(AppUtils.moreapplink, startedUri(main));

        rows.getChildAt(1).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        final GridView targets = share.findViewById(R.id.gridView);
        // The share grid fills after the dialog shows; two children are the copy entry and the
        // registered app.
        waitFor(() -> targets.getChildCount() == 2);
        assertEquals(Arrays.asList("Copy to clipboard", "com.example.notes"), texts(targets));
        // Item 0 copies the app name and app URL, joined by one space, and confirms with a toast.
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(main.getString(R.string.app_name) + " " + main.getString(R.string.app_url),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTrendingAppsWhoseCloseOffersExitThatFinishesHome() throws Exception {
        fetchAppData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With trending apps in the config, back on home opens the trending screen instead of
        // exiting.
        main.onBackPressed();
        TradingAppActivity trending = next(main);
        final RecyclerView grid = trending.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 6);

        // Closing the trending screen shows the exit dialog. Its rate button opens the app's own
        // store page, and closeApp dismisses the dialog and finishes the home screen behind it.
        trending.findViewById(R.id.btnClose).performClick();
        Dialog exit = last(dialogsWith(R.id.closeApp));
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals(STORE + PACKAGE, startedUri(trending));
        exit.findViewById(R.id.closeApp).performClick();
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratePromptShowsOnTheThreeScreensUntilFiveStarsAreGiven() throws Exception {
        fetchAppData();
        List<Class<? extends BaseActivity>> screens = Arrays.asList(SearchBusActivity.class, HelplineActivity.class, SearchBusStopActivity.class);
        BaseActivity screen = null;
        // Earlier screens' prompts stay in the shown list, so after the i-th screen there are i +
        // 1 prompts.
        for (int i = 0; i < screens.size(); i++) {
            screen = Robolectric.buildActivity(screens.get(i)).setup().get();
            assertEquals(i + 1, dialogsWith(R.id.btn5StareRate).size());
        }
        // Five stars on the newest prompt open the store page and store isRated = 1.
        last(dialogsWith(R.id.btn5StareRate)).findViewById(R.id.btn5StareRate).performClick();
        assertEquals(STORE + PACKAGE, startedUri(screen));
        assertEquals(1, new ViraniPrefUtils(screen).getInt(AppUtils.isRated, 0));

        // Once rated, a new search screen adds no prompt and the count stays at 3.
        Robolectric.buildActivity(SearchBusActivity.class).setup();
        assertEquals(3, dialogsWith(R.id.btn5StareRate).size());
    }

    // ---- the rules ----

    @Test
    public void appDataParseKeepsTheConfigWhenAnArrayIsMissing() throws Exception {
        fetchAppData();
        // Counts match the server data: one config entry, show_rate 1, two popup ads and six
        // trending apps.
        assertEquals(1, AppUtils.appManageArrayList.size());
        AppManage config = AppUtils.appManageArrayList.get(0);
        assertNotNull(config.getApp_Details());
        assertEquals(1, config.getFlags().getShow_rate().getValue());
        assertEquals(2, config.getPopup_Ads().size());
        assertEquals(6, config.getTrending_Apps().size());

        // App_Details and Flags are optional.
        server.appManage().remove("App_Details");
        server.appManage().remove("Flags");
        fetchAppData();
        assertNull(AppUtils.appManageArrayList.get(0).getApp_Details());
        assertNull(AppUtils.appManageArrayList.get(0).getFlags());
        assertEquals(6, AppUtils.appManageArrayList.get(0).getTrending_Apps().size());

        // A missing array is left out; the rest of the config is kept.
        server.appManage().remove("Popup_Ads");
        fetchAppData();
        assertNull(AppUtils.appManageArrayList.get(0).getPopup_Ads());
        assertEquals(6, AppUtils.appManageArrayList.get(0).getTrending_Apps().size());
        // Popup_Ads is put back before Trending_Apps is removed, so each fetch lacks exactly one
        // array.
        server.appManage().add("Popup_Ads", savedData.get("Popup_Ads"));
        server.appManage().remove("Trending_Apps");
        fetchAppData();
        assertNull(AppUtils.appManageArrayList.get(0).getTrending_Apps());
        assertEquals(2, AppUtils.appManageArrayList.get(0).getPopup_Ads().size());
        server.appManage().add("Trending_Apps", savedData.get("Trending_Apps"));
    }

    @Test
    public void popupHidesNoThanksForRedirectAdsAndNeedsPopupAds() throws Exception {
        fetchAppData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Popup_Ads ad : AppUtils.appManageArrayList.get(0).getPopup_Ads()) {
            // adsDialog is called directly for each ad. No thanks is hidden when is_redirect is 1,
            // and a tap on the body opens the ad's app_id store page.
            main.adsDialog(ad);
            Dialog dialog = last(dialogsWith(R.id.btnFree));
            assertEquals(ad.getApp_name(), text(dialog, R.id.txtTitle));
            assertEquals(ad.getIs_redirect() == 1 ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.btnNoThanks).getVisibility());
            dialog.findViewById(R.id.mainView).performClick();
            assertEquals(STORE + ad.getApp_id(), startedUri(main));
        }
        main.adsDialog(AppUtils.appManageArrayList.get(0).getPopup_Ads().get(1));
        Dialog dialog = last(dialogsWith(R.id.btnFree));
        // No thanks closes the dialog without starting any activity.
        dialog.findViewById(R.id.btnNoThanks).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With an empty Popup_Ads a new home shows no ad. The count is compared rather than
        // expected to be zero, because earlier dialogs stay in the shown list.
        server.appManage().add("Popup_Ads", new JsonArray());
        fetchAppData();
        int shown = dialogsWith(R.id.btnFree).size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, dialogsWith(R.id.btnFree).size());
    }

    @Test
    public void backClosesTheDrawerFirstAndWithoutTrendingAppsShowsTheExitDialog() throws Exception {
        // An empty Trending_Apps makes back on home show the exit dialog instead of the trending
        // screen.
        server.appManage().add("Trending_Apps", new JsonArray());
        fetchAppData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.img_side_menu).performClick();
        settle(drawer, true);
        // The first back only closes the open drawer and shows no exit dialog.
        main.onBackPressed();
        settle(drawer, false);
        assertTrue(dialogsWith(R.id.closeApp).isEmpty());

        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog exit = last(dialogsWith(R.id.closeApp));
        // Rate opens the store page but leaves the dialog up; Continue dismisses it without
        // finishing home. Only closeApp after a third back finishes it.
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals(STORE + PACKAGE, startedUri(main));
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnContinue).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        last(dialogsWith(R.id.closeApp)).findViewById(R.id.closeApp).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void volleyErrorsReachTheCallerWithANonEmptyMessage() throws Exception {
        // An HTTP error on topStationAndPlaceList (an unknown node): the home's error panel with its text, and the
        // one-shot booking redirect still happens.
        GlobalReferenceEngine.TOP_STATION_PLACE_LIST_NODE = "noSuchNode";
        // A value of 1 arms the booking redirect, which home consumes, starting BusBookingActivity
        // and resetting it to 0 even though its list request failed.
        Utils.str_redirect = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.noInternetConnection).getVisibility() == View.VISIBLE);
        assertEquals("Server error 404", text(main, R.id.textViewErrorMessage));
        Intent booking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusBookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(0, Utils.str_redirect);

        // Errors without an HTTP answer: their message, else their kind.
        final List<String> messages = new ArrayList<>();
        // The loader exists only to give RequestErrorListener a caller; its handler records each
        // message it is given.
        RequestLoader loader = new RequestLoader(TaskHandler.newInstance(), Request.Method.GET, null, "", false, main, null, new TaskHandler.JsonResponseHandler() {
            @Override
            public void onResponse(JSONObject result) {
            }

            @Override
            public void onError(String errorMessage) {
                messages.add(errorMessage);
            }
        }, "");
        // Throwable(cause) takes cause.toString() as its message, giving "java.io.IOException:
        // refused". TimeoutError has no message, so the caller gets its simple class name
        // "TimeoutError".
        new RequestErrorListener(loader).onErrorResponse(new NoConnectionError(new IOException("refused")));
        new RequestErrorListener(loader).onErrorResponse(new TimeoutError());
        assertEquals(Arrays.asList("java.io.IOException: refused", "TimeoutError"), messages);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void repliesThatDoNotFitTheirModelReachTheCallersOnError() throws Exception {
        // The caller fails the test on any success, so each of the four handlers must route its
        // unparsable reply to onError.
        final List<String> errors = new ArrayList<>();
        TaskHandler.ResponseHandler caller = new TaskHandler.ResponseHandler<Object>() {
            @Override
            public void onResponse(Object result) {
                throw new AssertionError(result);
            }

            @Override
            public void onError(String errorMessage) {
                errors.add(errorMessage);
            }
        };
        // Each reply puts the string "none" where the handler expects a structured field.
        new BusStopsByQueryResponseHandler(caller).onResponse(new JSONObject("{\"busStops\":\"none\"}"));
        new CustomerAuthResponseHandler(caller).onResponse(new JSONObject("{\"customerId\":\"none\"}"));
        new TabbedProductsResponseHandler(caller).onResponse(new JSONObject("{\"statusCode\":\"none\"}"));
        new TopStationAndPlaceListResponseHandler(caller).onResponse(new JSONObject("{\"stationList\":\"none\"}"));
        assertEquals(4, errors.size());
    }

    @Test
    public void moreAppsTileWithoutAnAppForTheLinkShowsAMessage() throws Exception {
        // With checkActivities on, starting an intent that no installed activity handles fails,
        // which the tile turns into the technical_error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.support_icon) != null);
        main.findViewById(R.id.support_icon).performClick();
        assertEquals(main.getString(R.string.technical_error), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** The splash's fetch of the app-management data, up to the USER_ACTION broadcast it ends with. */
    private static void fetchAppData() throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing old broadcasts first stops an earlier fetch's USER_ACTION from ending this wait
        // early.
        app.clearBroadcastIntents();
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> app.getBroadcastIntents().stream().anyMatch(i -> (PACKAGE + ".USER_ACTION").equals(i.getAction())));
    }

    /** Waits until the drawer is open or closed, driving its slide as the display's frames do. */
    private static void settle(final DrawerLayout drawer, final boolean open) throws Exception {
        waitFor(() -> {
            // computeScroll advances the drawer's slide on each poll, because no display frames
            // drive it in the test.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    /** The shown dialogs that hold the view, oldest first. */
    private static List<Dialog> dialogsWith(int id) {
        List<Dialog> found = new ArrayList<>();
        // Matching on a view id tells the popup ad, exit, rate and share dialogs apart.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    private static Dialog last(List<Dialog> dialogs) {
        // Throws on an empty list, so a missing dialog fails the test here.
        return dialogs.get(dialogs.size() - 1);
    }

    private static String startedUri(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts; with none started it returns null and the test fails.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
