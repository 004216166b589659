/*
 * Runs the app's main screen: a full-screen list of station, place and optional shopping-offer
 * sections, plus a side drawer. On creation it registers for config callbacks and starts the
 * config load. It also shows a full-screen ad and, when online, a random popup ad. It then builds
 * the list and drawer and starts the first data fetch. managePageElements fetches the data;
 * success shows the list and passes the data to handleOffersView, while failure shows the error
 * panel through showOrHideElements. The static mainActivity and drawer fields hold the latest
 * instance and its drawer, which the back-press and exit-dialog code rely on.
 */
package com.example.gsrtcbusschedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.Network.Popup_Ads;
import com.example.gsrtcbusschedule.adapters.DrawerListAdapter;
import com.example.gsrtcbusschedule.adapters.StoreFrontDataRecyclerViewAdapter;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.helpers.ServerMaintenanceNotifier;
import com.example.gsrtcbusschedule.models.TabbedProductsResponse;
import com.example.gsrtcbusschedule.models.TopStationAndPlaceList;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.example.gsrtcbusschedule.utils.Utils;
import com.virani.socialshare.ViraniConstant;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends BaseActivity implements GlobalReferenceEngine.Callback {

    /**
     * Assigned only in onCreate, so getMainActivity returns null until the first instance is
     * created and then the newest one.
     */
    public static MainActivity mainActivity;
    public StoreFrontDataRecyclerViewAdapter adapter;
    ArrayList<String> navigation_items;
    DrawerListAdapter drawerListAdapter;
    /**
     * Assigned only in SetDrawer; onBackPressed and the exit dialog's close button both read it.
     */
    public static DrawerLayout drawer;
    private NavigationView navigationView;
    private RecyclerView recyclerViewOffers;
    private View noInternetConnection;
    private TextView textViewErrorMessage;
    /**
     * View types handed to the adapter, filled by prioritizeViewTypes before the adapter is
     * created.
     */
    private List<Integer> viewTypeList;
    private ListView lv_drawer;

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        mainActivity = this;

        // The callback is registered before loadConfig so that onConfigLoaded can reach this
        // activity when loading ends.
        GlobalReferenceEngine.setCallback(this);
        GlobalReferenceEngine.loadConfig();
        Ads_Management_Java.showFullscreen(MainActivity.this);

        if (ViraniConstant.isConnected(MainActivity.this)) {
            if (AppUtils.appManageArrayList != null) {
                // A popup is shown only if the first app-management entry has at least one popup
                // ad. One is picked by ViraniConstant.getRandomNumber, with the list size as its
                // argument.
                if (AppUtils.appManageArrayList != null && AppUtils.appManageArrayList.size() > 0 && AppUtils.appManageArrayList.get(0).getPopup_Ads() != null && AppUtils.appManageArrayList.get(0).getPopup_Ads().size() > 0) {
                    Popup_Ads ads = AppUtils.appManageArrayList.get(0).getPopup_Ads().get(ViraniConstant.getRandomNumber(AppUtils.appManageArrayList.get(0).getPopup_Ads().size()));
                    adsDialog(ads);
                }
            }
        }

        viewTypeList = new ArrayList<>();

        // Fills viewTypeList with 1, 2, 3 in that order, which fixes the section order the adapter
        // receives.
        prioritizeViewTypes();

        // Drawer labels in display order; SetDrawer passes this list to DrawerListAdapter, so it
        // must be filled first.
        navigation_items = new ArrayList<>();
        navigation_items.add("About");
        navigation_items.add("Share");
        navigation_items.add("Rate app");
        navigation_items.add("More App");

        lv_drawer = (ListView) findViewById(R.id.lv_drawer);

        recyclerViewOffers = (RecyclerView) findViewById(R.id.recyclerViewOffers);
        noInternetConnection = findViewById(R.id.noInternetConnection);
        textViewErrorMessage = (TextView) findViewById(R.id.textViewErrorMessage);
        recyclerViewOffers.setHasFixedSize(true);
        recyclerViewOffers.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StoreFrontDataRecyclerViewAdapter(this, viewTypeList);
        recyclerViewOffers.setAdapter(adapter);
        ((ImageView) findViewById(R.id.imageViewRetry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                managePageElements();
            }
        });

        // Needs lv_drawer and navigation_items, both set above.
        SetDrawer();

        // Runs last because its callbacks write into the adapter and views created above.
        managePageElements();
    }

    private void SetDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((ImageView) findViewById(R.id.img_side_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        drawerListAdapter = new DrawerListAdapter(this, navigation_items);

        lv_drawer.setAdapter(drawerListAdapter);

    }

    /**
     * Offline, it shows the no-connection message without making a request. Online, it asks
     * TaskHandler for the store front data and routes the result to showOrHideElements and
     * handleOffersView.
     */
    public void managePageElements() {
        if (Utils.isNetworkConnected(MainActivity.this)) {
            TaskHandler.newInstance().fetchStoreFrontData(MainActivity.this, true, new TaskHandler.ResponseHandler<TopStationAndPlaceList>() {
                @Override
                public void onError(String error) {
                    // An empty error string leaves the screen as it is; any other message shows
                    // the error panel with that text.
                    if (!error.isEmpty()) {
                        showOrHideElements(false, error);
                    }
                }

                @Override
                public void onResponse(final TopStationAndPlaceList modelResponse) {
                    showOrHideElements(true, "");
                    handleOffersView(modelResponse);
                }
            });
        } else {
            showOrHideElements(false, getString(R.string.no_internet_connection));
        }
    }

    /**
     * For null data it calls adapter.noDataAvailable and returns. Otherwise stations and places go
     * to the adapter at once, without waiting for the offers request. When isShowDTashion is true,
     * a second fetch passes the offers to the adapter, or null on error, each time with the same
     * base path.
     */
    public void handleOffersView(final TopStationAndPlaceList topStationAndPlaceList) {
        if (topStationAndPlaceList == null) {
            adapter.noDataAvailable();
            return;
        }
        if (topStationAndPlaceList.isShowDTashion()) {
            TaskHandler.newInstance().fetchDTashionOffers(MainActivity.this, false, topStationAndPlaceList.getDtashionProductsBasePath(), new TaskHandler.ResponseHandler<TabbedProductsResponse>() {
                @Override
                public void onError(String error) {
                    adapter.setShoppingOffers(null, topStationAndPlaceList.getDtashionProductsBasePath());
                }

                @Override
                public void onResponse(final TabbedProductsResponse modelResponse) {
                    adapter.setShoppingOffers(modelResponse, topStationAndPlaceList.getDtashionProductsBasePath());
                }
            });
        }
        adapter.setTopStationAndPlaceList(topStationAndPlaceList.getStationList(), topStationAndPlaceList.getPlaceList());
    }

    public void showOrHideElements(boolean showInternet, String error) {
        // On success the text is set to an empty string, which clears any earlier error message.
        textViewErrorMessage.setText(error);
        // The error panel and the list always have opposite visibility: true shows the list and
        // hides the panel, false does the reverse.
        if (!showInternet) {
            noInternetConnection.setVisibility(View.VISIBLE);
        } else {
            noInternetConnection.setVisibility(View.GONE);
        }
        if (showInternet) {
            recyclerViewOffers.setVisibility(View.VISIBLE);
        } else {
            recyclerViewOffers.setVisibility(View.GONE);
        }
    }

    private void prioritizeViewTypes() {
        viewTypeList.add(1);
        viewTypeList.add(2);
        viewTypeList.add(3);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {

    }


    @Override
    public void onBackPressed() {

        // The back key first closes an open drawer. Otherwise it opens TradingAppActivity when the
        // first app-management entry has trending apps. Only when neither applies does it show the
        // exit dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (AppUtils.appManageArrayList != null && AppUtils.appManageArrayList.size() > 0 && AppUtils.appManageArrayList.get(0).getTrending_Apps() != null && AppUtils.appManageArrayList.get(0).getTrending_Apps().size() > 0)
            startActivity(new Intent(this, TradingAppActivity.class));
        else {
            exitApp();
        }

    }

    /**
     * Builds a title-less dialog with a transparent background that a touch outside it does not
     * close. A native ad is loaded into it only while connected.
     */
    @Override
    public void exitApp() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app);

        FrameLayout native_banner_ad_container = (FrameLayout) dialog.findViewById(R.id.native_banner_ad_container);
        if (Ads_Management_Java.isConnected(MainActivity.this)) {
            Ads_Management_Java.loadGoogleNativeAds(MainActivity.this, native_banner_ad_container, 100);
        }
        TextView btnRate = (TextView) dialog.findViewById(R.id.btnRate);
        TextView closeApp = (TextView) dialog.findViewById(R.id.closeApp);
        ImageView btnContinue = (ImageView) dialog.findViewById(R.id.btnContinue);

        // Close dismisses the dialog, then closes the drawer if it is open or finishes the
        // activity otherwise.
        closeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    finish();
                }
            }
        });
        // Continue only dismisses the dialog and keeps the activity open.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating uses this app's own package name.
                ViraniConstant.rateApp(MainActivity.this, getPackageName());
            }
        });
        dialog.show();

    }

    /**
     * Called by GlobalReferenceEngine after loadConfig. It offers the update dialog, then shows or
     * hides the maintenance dialog according to serverUnderMaintenance.
     */
    @Override
    public void onConfigLoaded() {
        Log.i(MainActivity.class.getSimpleName(), "on Config loaded");
        GlobalReferenceEngine.showAppUpdateDialog(this);

        if (GlobalReferenceEngine.serverUnderMaintenance) {
            ServerMaintenanceNotifier.showDialog(this);
        } else {
            ServerMaintenanceNotifier.hideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update dialog check runs again on every resume, as well as after config loading.
        GlobalReferenceEngine.showAppUpdateDialog(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wrapping the base context with Calligraphy lets its font settings apply to views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

}
