/*
 * Shows one bus trip between the two stops passed in through the intent, fills the header labels
 * from the trip object, and lists the stops along its route. Route data come from the trip object
 * itself when it already holds a non-empty route list. Otherwise a request is sent with the trip's
 * url, trip code and stop codes, and the reply is copied back into that same trip object.
 * showOrHideElements switches between the main card, the empty view and the error view for each
 * outcome, and the retry button runs the same fetch again. Buttons open the booking screen with
 * the same three extras, a helpline screen, or a share chooser carrying a text summary of the
 * trip.
 */
package com.example.gsrtcbusschedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.adapters.BusRoutesRecyclerViewAdapter;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.BusDetail;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.RouteDetailList;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BusRouteDetailActivity extends BaseActivity {

    private RecyclerView recyclerViewBusRoutes;
    private BusRoutesRecyclerViewAdapter adapter;
    public BusStop busStopFrom;
    public BusStop busStopTo;
    public BusDetail busDetail;
    private TextView txvDistance;
    private TextView txvSeats;
    private TextView txvFare;
    private CardView cardViewMainContainer;
    private LinearLayout layoutErrorContainer, layoutEmptyContainer;
    private TextView txvError;
    ImageView img_back,img_phone,img_share;
    /**
     * Set in onCreate, so it points at the most recently created instance of this screen.
     */
    public static Activity activity;
    FrameLayout adslayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is requested on the window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bus_route_detail);
        activity = this;
        Ads_Management_Java.showFullscreen(BusRouteDetailActivity.this);
        // Extras are cast straight from the intent, so a missing key gives null here. The same
        // three keys are reused when this screen opens the booking screen.
        busStopFrom = (BusStop) getIntent().getSerializableExtra("BUS_STOP_FROM");
        busStopTo = (BusStop) getIntent().getSerializableExtra("BUS_STOP_TO");
        busDetail = (BusDetail) getIntent().getSerializableExtra("BUS_DETAIL");
        // dateOfJourney is only used to fill the date label, formatted as "dd MMM".
        Date dateOfJourney = (Date) getIntent().getSerializableExtra("JOURNEY_DATE");

        String actionBarTitle = "Route Details";

        // Without a trip the title stays "Route Details"; otherwise both stop names go through
        // Utils.getTextWordsInCaps before being put into the format string.
        if (busDetail != null) {
            actionBarTitle = getString(R.string.format_route_name,
                    Utils.getTextWordsInCaps(busDetail.getFromStopName()),
                    Utils.getTextWordsInCaps(busDetail.getTillStopName()));
        }

        ((TextView) findViewById(R.id.action_bar_title)).setText(actionBarTitle);

        // Static counter shared through BaseApplication, raised once for each creation of this
        // screen.
        BaseApplication.BUS_ROUTE_DETAILS_SCREEN_VIEW_COUNTER++;
        adslayout=  findViewById(R.id.adslayout);

        // The native ad is only requested while a connection is present; with no connection the ad
        // container is left as it is.
        if(Ads_Management_Java.isConnected(BusRouteDetailActivity.this)) {
            Ads_Management_Java.loadGoogleNativeAds(BusRouteDetailActivity.this, adslayout, 150);
        }


        TextView departureStationCode = (TextView) findViewById(R.id.tv_departure_station_code);
        TextView departureTime = (TextView) findViewById(R.id.tv_departure_time);
        TextView departureStationTitle = (TextView) findViewById(R.id.tv_departure_station_name);

        TextView arrivalStationCode = (TextView) findViewById(R.id.tv_arrival_station_code);
        TextView arrivalTime = (TextView) findViewById(R.id.tv_arrival_time);
        TextView arrivalStationTitle = (TextView) findViewById(R.id.tv_arrival_station_name);

        TextView journeyDate = (TextView) findViewById(R.id.tv_date);
        TextView journeyType = (TextView) findViewById(R.id.tv_type);

        TextView journeyDuration = (TextView) findViewById(R.id.tv_duration);

        ImageView btnBookTickets = (ImageView) findViewById(R.id.btnBookTickets);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BusRouteDetailActivity.this,HelplineActivity.class));
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo3rdParty();
            }
        });
        // Must run before fetchRouteDetails below, because the fetch and response paths write to
        // the labels, containers and adapter that it assigns.
        initRouteDetailElements();

        // set departure
        departureStationCode.setText(busStopFrom.getBusStopCode());
        departureStationTitle.setText(busStopFrom.getBusStopTitle());
        departureTime.setText(busDetail.getDepartureTimeOrigin());

        //set arrival
        arrivalStationCode.setText(busStopTo.getBusStopCode());
        arrivalStationTitle.setText(busStopTo.getBusStopTitle());

        // Arrival time is not read from the trip; Utils derives it from the origin departure time
        // and the journey hours.
        arrivalTime.setText(Utils.calculateArrivalTime(this.busDetail.getDepartureTimeOrigin(), this.busDetail.getJourneyHours()));

        //setDate
        journeyDate.setText(Utils.beautifyDateStrByPattern("dd MMM", dateOfJourney));

        //set journey type
        journeyType.setText(busDetail.getBusTypeName());

        //set journey duration
        journeyDuration.setText(busDetail.getJourneyHours());


        // The booking screen receives the same busDetail object, which by then may carry fare,
        // seat and distance values copied in by handleResponse(RouteDetailList).
        btnBookTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusRouteDetailActivity.this, BusBookingActivity.class);
                intent.putExtra("BUS_DETAIL", busDetail);
                intent.putExtra("BUS_STOP_FROM", busStopFrom);
                intent.putExtra("BUS_STOP_TO", busStopTo);
                startActivity(intent);
            }
        });

        // add data in recycler view
        fetchRouteDetails();
    }

    /**
     * Binds the distance, seat and fare labels and the three state containers. The list starts
     * with an empty adapter that is filled later through updateList.
     */
    private void initRouteDetailElements() {
        // init elements
        txvDistance = (TextView) findViewById(R.id.tv_distance);
        txvSeats = (TextView) findViewById(R.id.tv_seats);
        txvFare = (TextView) findViewById(R.id.tv_fare);
        cardViewMainContainer = (CardView) findViewById(R.id.cv_main_container);
        layoutErrorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
        layoutEmptyContainer = (LinearLayout) findViewById(R.id.ll_empty_container);
        txvError = (TextView) findViewById(R.id.tv_error);

        recyclerViewBusRoutes = (RecyclerView) findViewById(R.id.recyclerViewBusRoutes);

        recyclerViewBusRoutes.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewBusRoutes.setNestedScrollingEnabled(false);
        adapter = new BusRoutesRecyclerViewAdapter(this, new ArrayList<>());
        recyclerViewBusRoutes.setAdapter(adapter);

        //set on Retry on click
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchRouteDetails();
            }
        });
    }

    /**
     * A trip that already holds routes is shown without any request. For example, a trip with 12
     * route entries goes straight to handleResponse(), while an empty or null list leads to a
     * network call or to the no-connection error.
     */
    public void fetchRouteDetails() {
        if (busDetail != null && busDetail.getRouteList() != null
                && busDetail.getRouteList().size() > 0) {
            handleResponse();
            return;
        }

        if (Utils.isNetworkConnected(this)) {
            HashMap<String, Object> requestParams = new HashMap<>();
            // Request keys: the trip's url and trip code plus the codes of the chosen from and to
            // stops.
            requestParams.put("url", busDetail.getUrl());
            requestParams.put("trip_code", busDetail.getTripCodeNo());
            requestParams.put("from_code", busStopFrom.getBusStopCode());
            requestParams.put("to_code", busStopTo.getBusStopCode());

            TaskHandler.newInstance().fetchRouteDetails(this, requestParams, true, new TaskHandler.ResponseHandler<RouteDetailList>() {
                @Override
                public void onError(String errorMessage) {
                    showOrHideElements(false, false, errorMessage);
                }

                @Override
                public void onResponse(RouteDetailList response) {
                    // The success state is shown first; handleResponse may then switch it to the
                    // empty view when the reply has no routes.
                    showOrHideElements(true, true, "");
                    handleResponse(response);
                }
            });
        } else {
            showOrHideElements(false, false, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Fills the labels from values already stored on busDetail rather than from a reply. A null
     * trip sends control back to fetchRouteDetails.
     */
    private void handleResponse() {
        if (busDetail == null) {
            fetchRouteDetails();
            return;
        }

        txvDistance.setText(busDetail.getTotalKM());
        txvSeats.setText(busDetail.getSeatAvailable());
        txvFare.setText(busDetail.getAdultFare());

        if (busDetail.getRouteList() != null && busDetail.getRouteList().size() > 0) {
            adapter.updateList(busDetail.getRouteList());
            showOrHideElements(true, true, "");
        } else {
            showOrHideElements(true, false, getString(R.string.no_result_found));
        }
    }

    /**
     * Numbers from the reply are stored on busDetail as strings so that sharing and booking use
     * them later. For example, a total distance of 245 is stored and shown as "245". A null reply
     * shows the error view with empty text.
     */
    public void handleResponse(RouteDetailList response) {
        if (response != null) {
            busDetail.setAdultFare(String.valueOf(response.getAdultFare()));
            busDetail.setChildFare(String.valueOf(response.getChildFare()));
            busDetail.setSeatAvailable(String.valueOf(response.getSeatsAvailable()));
            busDetail.setTotalKM(String.valueOf(response.getTotalDistance()));
            busDetail.setCorporation(response.getCorporation());

            txvDistance.setText(String.valueOf(response.getTotalDistance()));
            txvSeats.setText(String.valueOf(response.getSeatsAvailable()));
            txvFare.setText(String.valueOf(response.getAdultFare()));

            if (response.getRouteList() != null && response.getRouteList().size() > 0) {
                adapter.updateList(response.getRouteList());
                showOrHideElements(true, true, "");
            } else {
                showOrHideElements(true, false, getString(R.string.no_result_found));
            }
        } else {
            showOrHideElements(false, false, "");
        }
    }

    /**
     * isSuccess picks between the error container and the main card. Within success, isDataAvailable
     * picks between the route list and the empty view. The error text changes only on failure.
     */
    public void showOrHideElements(boolean isSuccess, boolean isDataAvailable, String errorMessage) {
        layoutErrorContainer.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        cardViewMainContainer.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        layoutEmptyContainer.setVisibility(isSuccess && !isDataAvailable ? View.VISIBLE : View.GONE);
        recyclerViewBusRoutes.setVisibility(isSuccess && isDataAvailable ? View.VISIBLE : View.GONE);

        if (!isSuccess) {
            txvError.setText(errorMessage);
        }
    }

    /**
     * Builds a plain-text summary of the trip and offers it through the system share chooser. An
     * empty or null seat count becomes "0", and a null departure time becomes "N/A". Both fares
     * are formatted with format_fare before being inserted into the share text.
     */
    public void shareTo3rdParty() {
        if (busDetail == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }

        String numberOfSeats = busDetail.getSeatAvailable() != null && !busDetail.getSeatAvailable().isEmpty() ? busDetail.getSeatAvailable() : "0";
        String departureTime = busDetail.getDepartureTimeOrigin() == null ? "N/A" : busDetail.getDepartureTimeOrigin();
        String busDetailTxt = String.format(getString(R.string.share_bus_detail_txt),
                busStopFrom.getBusStopTitle(), busStopTo.getBusStopTitle(), busDetail.getBusTypeName(),
                numberOfSeats, departureTime, getString(R.string.format_fare, busDetail.getAdultFare()),
                getString(R.string.format_fare, busDetail.getChildFare()), getString(R.string.app_url));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, busDetailTxt);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share with"));
    }
    /**
     * Simply finishes the screen; the back icon in the header uses this same path.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
