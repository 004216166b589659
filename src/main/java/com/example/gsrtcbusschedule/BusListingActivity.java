package com.example.gsrtcbusschedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.adapters.BusListingRecyclerViewAdapter;
import com.example.gsrtcbusschedule.database.BusListingTableAdapter;
import com.example.gsrtcbusschedule.handlers.ScraperAsyncTask;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.BusDetail;
import com.example.gsrtcbusschedule.models.BusListingDatabaseModel;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.BusTypeEnum;
import com.example.gsrtcbusschedule.models.InBetweenBusList;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.example.gsrtcbusschedule.utils.Utils;
import com.example.gsrtcbusschedule.widget.CalendarPickerViewDialogFragment;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BusListingActivity extends BaseActivity implements CalendarPickerViewDialogFragment.ICalendarPicker {

    public BusStop busStopFrom;
    public BusStop busStopTo;
    public Date journeyDate;

    private TextView textViewErrorMessage;
    private View emptyLayout;
    private View noInternetConnection;

    private RecyclerView recyclerViewBuses;
    private BusListingRecyclerViewAdapter adapter;
    public List<BusDetail> busDetailList;
    private LinearLayout layoutDate;
    private ImageView imgPreviousDate;
    private TextView txtDate;

    public Set<BusTypeEnum> busTypeEnums = new HashSet<>();
    private ImageView fabFilter;
    private String filterStr = "";
    public boolean sortOrder = true;
    private final int FILTER_ACTIVITY_CODE = 100;
     ImageView img_back;
    FrameLayout adslayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bus_listing);

        // Getting intent data
        busStopFrom = (BusStop) getIntent().getSerializableExtra("BUS_STOP_FROM");
        busStopTo = (BusStop) getIntent().getSerializableExtra("BUS_STOP_TO");
        journeyDate = (Date) getIntent().getSerializableExtra("JOURNEY_DATE");
        // The fullscreen ad is requested without a connectivity check, while native ads below load
        // only when connected.
        Ads_Management_Java.showFullscreen(BusListingActivity.this);
        adslayout = findViewById(R.id.adslayout);
        if (Ads_Management_Java.isConnected(BusListingActivity.this)) {
            Ads_Management_Java.loadGoogleNativeAds(BusListingActivity.this, adslayout, 100);
        }
        // Page title
        String title = "Buses";
        // The title falls back to "Buses" unless both stops arrived in the intent.
        if (busStopFrom != null && busStopTo != null) {
            title = busStopFrom.getBusStopTitle().concat("-").concat(busStopTo.getBusStopTitle());
        }
        TextView actionBarTitle = findViewById(R.id.action_bar_title);
        actionBarTitle.setText(title);

        // Initialization
        layoutDate = findViewById(R.id.layoutDate);
        imgPreviousDate = findViewById(R.id.imgPreviousDate);
        ImageView btnNextDate = findViewById(R.id.imgNextDate);
        txtDate = findViewById(R.id.txtDate);
        emptyLayout = findViewById(R.id.emptyLayout);
         img_back = findViewById(R.id.img_back);

        noInternetConnection = findViewById(R.id.noInternetConnection);
        textViewErrorMessage = findViewById(R.id.textViewErrorMessage);
        recyclerViewBuses = findViewById(R.id.recyclerViewBuses);

        // Initializing and setting layout manager in recyclerview
        busDetailList = new ArrayList<>();
        recyclerViewBuses.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BusListingRecyclerViewAdapter(this, busDetailList);
        recyclerViewBuses.setAdapter(adapter);

        // This must run after txtDate and imgPreviousDate are bound, because it sets their text
        // and visibility.
        manageDates();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fabFilter = findViewById(R.id.fabFilter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BusListingActivity.this, SortAndFilterActivity.class);
                // The filter screen receives the current list, the selected bus types and the sort
                // order. Its result comes back through onActivityResult with FILTER_ACTIVITY_CODE.
                intent.putExtra("KEY_BUS_LIST", (Serializable) busDetailList);
                intent.putExtra("SELECTED_BUS_TYPES", (Serializable) busTypeEnums);
                intent.putExtra("SORT_ORDER", sortOrder);
                startActivityForResult(intent, FILTER_ACTIVITY_CODE);
            }
        });

        // Setting retry button listener
        ImageView imageViewRetry = findViewById(R.id.imageViewRetry);
        imageViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying repeats the full cache-then-network lookup, including the connectivity
                // check.
                managePageElements();
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarPickerViewDialogFragment calendarPickerViewDialogFragment = new CalendarPickerViewDialogFragment();
                calendarPickerViewDialogFragment.setCalendarPickerInstance(BusListingActivity.this);
                calendarPickerViewDialogFragment.show(getSupportFragmentManager(), "Calendar_Fragment");
            }
        });

        imgPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // 1 = previous date
               getNextOrPreviousDate(1);
            }
        });

        btnNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 = next date
                getNextOrPreviousDate(2);
            }
        });

        // Calling data provider
        managePageElements();
    }

    public void getNextOrPreviousDate(int direction) {
        // Moving by a day always resets sorting to ascending and clears the type and status
        // filters, even when the move is refused.
        sortOrder = true;
        busTypeEnums.clear();
        filterStr = "";

        // Only a step back from the current date is refused. The date is then left unchanged and
        // no reload happens.
        if (compareDates(direction)) {
            journeyDate = Utils.getNextOrPreviousDate(direction, journeyDate);

            // Setting dates
            manageDates();
            managePageElements();
        }


    }



    /**
     * This method will compare the dates, and performs
     * following operations according to the cases listed
     * <p>
     * Case 1: When selected date(journey date) is current date and user clicks on previous button
     * then no operation should be performed, returns false
     * <p>
     * Case 2: If selected date is future date from current date, then user should be able to go
     * back, returns true
     * <p>
     * Case 3: When user clicks on next button, the previous button is shown, returns true
     *
     * @param direction 1 for previous date click, any other value for next date click
     * @return either true or false, according to above scenarios
     */
    private boolean compareDates(int direction) {
        boolean canMove;
        // Any value other than 1 counts as "next". A future date always allows going back, so the
        // previous arrow is shown.
        if (direction != 1) {
            canMove = true;
            imgPreviousDate.setVisibility(View.VISIBLE);
        } else {
            // The date cannot go back past the current day, so the previous arrow is hidden.
            if (Utils.isCurrentDate(journeyDate)) {
                canMove = false;
                imgPreviousDate.setVisibility(View.GONE);
            } else {
                canMove = true;
            }
        }
        return canMove;
    }

    private void manageDates() {
        txtDate.setText(Html.fromHtml(Utils.beautifyDate(journeyDate)));
        // The previous arrow is shown only for dates after the current day.
        if (Utils.isCurrentDate(journeyDate)) {
            imgPreviousDate.setVisibility(View.GONE);
        } else {
            imgPreviousDate.setVisibility(View.VISIBLE);
        }
    }

    public void managePageElements() {
        if (!Utils.isNetworkConnected(BusListingActivity.this)) {
            showOrHideElements(false, false, getString(R.string.no_internet_connection));
        } else {
            /* network available
             * check the busListingDetails already present in the device database table
             * if details available then display the data present in the device database table
             * if details not available then call the webservice to get the data and populate the data.
             */
            InBetweenBusList inBetweenBusList = null;
            try {
                // A cached listing is looked up by both stop codes plus the journey date formatted
                // as dd/MM/yyyy. One cached entry therefore covers the whole day, e.g. 05/03/2024.
                BusListingTableAdapter busListingTableAdapter = new BusListingTableAdapter(BusListingActivity.this);
                BusListingDatabaseModel busListingDatabaseModel = busListingTableAdapter.readBusListingDetails(busStopFrom.getBusStopCode(), busStopTo.getBusStopCode(),
                        Utils.getTimestamp("dd/MM/yyyy", journeyDate));
                if (busListingDatabaseModel != null) {
                    String busListingData = busListingDatabaseModel.getData();
                    if (busListingData != null) {
                        inBetweenBusList = new Gson().fromJson(busListingData, InBetweenBusList.class);

                        handleResponse(inBetweenBusList.getBusDetailList());
                    } else {
                        loadData();
                    }
                } else {
                    loadData();
                }
            } catch (Exception ex) {
                // If parsing succeeded before the exception, the parsed list is shown again. If
                // nothing was parsed, for example because the cached JSON is malformed or a stop
                // is null, the data is fetched afresh.
                if (inBetweenBusList == null) {
                    loadData();
                } else {
                    handleResponse(inBetweenBusList.getBusDetailList());
                }
            }
        }
    }

    private void loadData() {
        // The internal scraper is used only when the access point is "INTERNAL" and a non-empty
        // URL is set. Every other case uses the external server, including "EXTERNAL", an empty
        // access point or an unknown value.
        if (!Utils.isNullOrEmpty(GlobalReferenceEngine.dataAccessPoint) &&
                GlobalReferenceEngine.dataAccessPoint.equalsIgnoreCase("INTERNAL") &&
                !Utils.isNullOrEmpty(GlobalReferenceEngine.dataAccessUrl)) {
            loadInternalServerData();
        } else if (!Utils.isNullOrEmpty(GlobalReferenceEngine.dataAccessPoint) &&
                GlobalReferenceEngine.dataAccessPoint.equalsIgnoreCase("EXTERNAL")) {
            loadExternalServerData();
        } else {
            loadExternalServerData();
        }
    }

    /**
     * This method will call the web scraper and get the data
     */
    private void loadInternalServerData() {
        new ScraperAsyncTask(this, busStopFrom, busStopTo, journeyDate, getString(R.string.loading), new ScraperAsyncTask.IResponseCallback() {

            @Override
            public void onNotFound() {
                // Each callback hops to the UI thread with runOnUiThread because it touches views
                // or starts another load.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOrHideElements(true, false, "");
                    }
                });
            }

            @Override
            public void onError(String message) {
                // scraping failed, fall back to the external server
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadExternalServerData();
                    }
                });
            }

            @Override
            public void onResponse(final List<BusDetail> list) {
                // got response from server
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only non-empty results are cached, so an empty or null result is fetched
                        // again on the next visit.
                        if (list != null && list.size() > 0) {
                            new BusListingTableAdapter(BusListingActivity.this).saveBusListingDetails(busStopFrom.getBusStopCode(),
                                    busStopTo.getBusStopCode(),
                                    Utils.getTimestamp("dd/MM/yyyy", journeyDate),
                                    new Gson().toJson(new InBetweenBusList(list, "")));
                        }
                        handleResponse(list);
                    }
                });
            }
        }).execute();
    }

    public void loadExternalServerData() {
        TaskHandler.newInstance().fetchBusesInBetween(BusListingActivity.this, busStopFrom, busStopTo, journeyDate, true, new TaskHandler.ResponseHandler<JSONObject>() {

            @Override
            public void onError(String message) {
                // display error message to user

                showOrHideElements(true, false, message);
            }

            @Override
            public void onResponse(final JSONObject jsonObject) {
                InBetweenBusList inBetweenBusList = new Gson().fromJson(jsonObject.toString(), InBetweenBusList.class);
                if (inBetweenBusList.getBusDetailList() != null &&
                        inBetweenBusList.getBusDetailList().size() > 0) {
                    // The raw JSON is cached here, while the scraper path caches a re-serialised
                    // InBetweenBusList. Both are read back as InBetweenBusList in
                    // managePageElements.
                    new BusListingTableAdapter(BusListingActivity.this).saveBusListingDetails(busStopFrom.getBusStopCode(),
                            busStopTo.getBusStopCode(),
                            Utils.getTimestamp("dd/MM/yyyy", journeyDate),
                            jsonObject.toString());
                }
                handleResponse(inBetweenBusList.getBusDetailList());

            }
        });
    }

    /**
     * This method will handle the bus list response: shows the list if it
     * contains data, otherwise shows the empty layout.
     */
    public void handleResponse(List<BusDetail> busDetailList) {

        // The received list replaces the field, and that field is what the filter screen receives.
        // It also becomes the list sorted in place below.
        this.busDetailList = busDetailList;
        if (this.busDetailList == null || this.busDetailList.size() <= 0) {
            showOrHideElements(true, false, "");
        } else {
            // The adapter receives the new data before sorting and filtering, so the current sort
            // order and filters are applied to the fresh list.
            adapter.updateData(this.busDetailList);
            sortAndFilterBusDetailList();
            showOrHideElements(true, true, "");
        }
    }

    /**
     * Method to show or hide elements from page according to
     * the current state of the view. Depending on the value of
     * showContent param, and value of listContainsData param .
     *
     * @param showContent      shows the date layout if true and hides the no internet connection layout,
     *                         the other way round if false.
     * @param listContainsData true means shows the data, if data available otherwise show the empty layout.
     *                         false means data not available and hides the recycler view. and shows other layouts according to the flags showContent
     * @param errorMessage     message set on the error text view, if not empty.
     */

    public void showOrHideElements(boolean showContent, boolean listContainsData, String errorMessage) {

        // An empty or null message leaves the previous error text unchanged.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            textViewErrorMessage.setText(errorMessage);
        }

        // Resulting states: with no content, only the no-internet layout is shown. With content
        // but no data, the date bar and empty layout are shown. With content and data, the date
        // bar, list and filter button are shown.
        layoutDate.setVisibility(showContent ? View.VISIBLE : View.GONE);
        noInternetConnection.setVisibility(showContent ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility((showContent && !listContainsData) ? View.VISIBLE : View.GONE);
        recyclerViewBuses.setVisibility((showContent && listContainsData) ? View.VISIBLE : View.GONE);
        if (showContent && listContainsData) {
            fabFilter.setVisibility(View.VISIBLE);
        } else {
            fabFilter.setVisibility(View.GONE);
        }
    }

    /**
     * This method will sort the list base on the boolean flag & apply filter base on the bus types and status
     */
    private void sortAndFilterBusDetailList() {
        // A null or empty list is left untouched, and the adapter is not notified.
        if (busDetailList != null && busDetailList.size() > 0) {
// sort list base on the boolean flag
            if (sortOrder) {
                Collections.sort(busDetailList, BusDetail.Comparators.TIME_ASC);
            } else {
                Collections.sort(busDetailList, BusDetail.Comparators.TIME_DESC);
            }
// filter list base on the busTypeEnums
            adapter.addFilterRequest(busTypeEnums);
// filter list base on the status
            adapter.getFilter().filter(filterStr);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * This method will handle(perform action) the item click events of
     * the recyclerview, and navigates to another activity for
     * showing the items in details.
     *
     * @param busDetail have bus data.
     */
    public void itemClickListener(BusDetail busDetail) {
        Intent intent = new Intent(this, BusRouteDetailActivity.class);
        intent.putExtra("BUS_DETAIL", busDetail);
        intent.putExtra("BUS_STOP_FROM", busStopFrom);
        intent.putExtra("BUS_STOP_TO", busStopTo);
        intent.putExtra("JOURNEY_DATE", journeyDate);
        startActivity(intent);
    }

    @Override
    public void selectedDate(Date date) {
        // A null date is ignored. Unlike the arrow buttons, picking a date keeps the current sort
        // order and filters.
        if (date != null) {
            journeyDate = date;
            manageDates();
            managePageElements();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is returned.
        if (requestCode == FILTER_ACTIVITY_CODE && data != null) {
            boolean reset = data.getBooleanExtra("RESET", false);
            // Both branches replace the bus types and the sort order. A missing SORT_ORDER extra
            // defaults to false, which sorts descending. RESET clears the status filter, while the
            // other branch applies the "EXP" status filter.
            if (reset) {

                busTypeEnums = (Set<BusTypeEnum>) data.getSerializableExtra("SELECTED_BUS_TYPES");
                sortOrder = data.getBooleanExtra("SORT_ORDER", false);
                filterStr = "";
                sortAndFilterBusDetailList();
            } else {
// filter with the status
                busTypeEnums = (Set<BusTypeEnum>) data.getSerializableExtra("SELECTED_BUS_TYPES");
                sortOrder = data.getBooleanExtra("SORT_ORDER", false);
                filterStr = "EXP";
                sortAndFilterBusDetailList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
        } else if (id == R.id.action_helpline) {
            startActivity(new Intent(this, HelplineActivity.class));
        } else {
            // The super result is discarded, and true is returned for every item.
            super.onOptionsItemSelected(item);
        }

        return true;
    }
}
