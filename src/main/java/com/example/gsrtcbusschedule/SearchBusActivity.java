/*
 * Collects a bus search: origin and destination stops chosen in CitySearchingActivity and a
 * journey date from a calendar dialog. It then stores the search in the history table and opens
 * BusListingActivity. Each stop TextView keeps its BusStop as a tag, with the upper-cased title as
 * text, and the search reads the stops back from those tags. Past searches are reloaded from the
 * table on create and on every resume. Choosing one fills both stops and opens the calendar with
 * isHistory set, so picking a date runs the search at once.
 */
package com.example.gsrtcbusschedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.adapters.RecentSearchHistoryAdapter;
import com.example.gsrtcbusschedule.database.SearchBusHistoryTableAdapter;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.SearchBusHistory;
import com.example.gsrtcbusschedule.utils.Utils;
import com.example.gsrtcbusschedule.widget.CalendarPickerViewDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchBusActivity extends BaseActivity implements CalendarPickerViewDialogFragment.ICalendarPicker {

    /**
     * Besides their text, these views carry the selected BusStop in their tag. Swapping, searching
     * and history selection all read or write text and tag together.
     */
    public TextView txvStopFrom, txvStopTo;
    private TextView txvRecentSearchHistory,
            txvClearAll;
    private CardView cardViewHistories;
    private EditText journeyDate;
    ImageView img_back;
    public List<SearchBusHistory> historyList;
    public RecentSearchHistoryAdapter adapter;
    /**
     * True only while a date is being picked after a history item was chosen, in which case
     * selectedDate starts the search itself. Tapping the date field sets it back to false.
     */
    public boolean isHistory = false;
    FrameLayout adslayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_bus);
        Ads_Management_Java.showFullscreen(SearchBusActivity.this);

        journeyDate = (EditText) findViewById(R.id.etJourneyDate);

        // Calendar
        journeyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so that a date picked through the field only fills it in and does not
                // start a search.
                isHistory = false;
                CalendarPickerViewDialogFragment pickerViewDialogFragment = new CalendarPickerViewDialogFragment();
                pickerViewDialogFragment.setCalendarPickerInstance(SearchBusActivity.this);
                pickerViewDialogFragment.show(getSupportFragmentManager(), "Calendar_Fragment");


            }
        });

        // The rating dialog is offered only when the first app-management entry has show_rate set
        // to 1 and the stored isRated preference is still 0. Each link in that chain is
        // null-checked first.
        if (AppUtils.appManageArrayList != null && AppUtils.appManageArrayList.size() > 0) {
            if (AppUtils.appManageArrayList.get(0).getFlags() != null &&
                    AppUtils.appManageArrayList.get(0).getFlags().getShow_rate() != null &&
                    AppUtils.appManageArrayList.get(0).getFlags().getShow_rate().getValue() == 1 &&
                    viraniPrefUtils.getInt(AppUtils.isRated, 0) == 0) {
                rateDialog();
            }
        }


        img_back = findViewById(R.id.img_back);
        adslayout = findViewById(R.id.adslayout);

        // Native ads are requested only when a connection is available; otherwise adslayout stays
        // as inflated.
        if (Ads_Management_Java.isConnected(SearchBusActivity.this))
        {
            Ads_Management_Java.loadGoogleNativeAds(SearchBusActivity.this,adslayout,200);
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txvStopFrom = (TextView) findViewById(R.id.txvStopFrom);
        txvStopTo = (TextView) findViewById(R.id.txvStopTo);
        txvRecentSearchHistory = (TextView) findViewById(R.id.txvRecentSearchHistory);
        txvClearAll = (TextView) findViewById(R.id.txvClearAll);
        cardViewHistories = (CardView) findViewById(R.id.cardViewHistories);
        RecyclerView searchHistoryRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewSearchBusHistories);


        historyList = new ArrayList<>();
        adapter = new RecentSearchHistoryAdapter(this);
        searchHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryRecyclerView.setAdapter(adapter);

        // disabling nested scrolling
        searchHistoryRecyclerView.setNestedScrollingEnabled(false);

        ImageView btnSearchBuses = (ImageView) findViewById(R.id.btnSearchBuses);
        ImageView btnSwapStop = (ImageView) findViewById(R.id.btnSwapStop);


        // From Stop
        txvStopFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SearchBusActivity.this, CitySearchingActivity.class);
                // Request code 121 marks the returned stop as the origin in onActivityResult.
                startActivityForResult(i, 121);
            }
        });

        // To stop
        txvStopTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SearchBusActivity.this, CitySearchingActivity.class);
                // Request code 122 marks the returned stop as the destination in onActivityResult.
                startActivityForResult(i, 122);
            }
        });


        btnSwapStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String titleFrom, titleTo;
                BusStop busStopFrom = (BusStop) txvStopFrom.getTag();
                BusStop busStopTo = (BusStop) txvStopTo.getTag();

                // Both stops must already be chosen, since the swap needs both tags. A missing one
                // shows its own message and leaves both views unchanged.
                if (busStopFrom == null) {
                    Toast.makeText(SearchBusActivity.this, getString(R.string.stop_from_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (busStopTo == null) {
                    Toast.makeText(SearchBusActivity.this, getString(R.string.stop_to_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each view takes the other stop's title and object together, so text and tag
                // still match after the swap.
                titleFrom = busStopTo.getBusStopTitle();
                titleTo = busStopFrom.getBusStopTitle();

                txvStopFrom.setText(titleFrom.toUpperCase(Locale.US));
                txvStopFrom.setTag(busStopTo);
                txvStopTo.setText(titleTo.toUpperCase(Locale.US));
                txvStopTo.setTag(busStopFrom);

            }
        });


        //Searching available buses
        btnSearchBuses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSearchBusesClickListener();
            }
        });

        txvClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SearchBusActivity.this)
                        .setTitle(R.string.txt_delete_all_history)
                        .setMessage(R.string.txt_confirm_delete_all_history)
                        .setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                SearchBusHistoryTableAdapter adapter = new SearchBusHistoryTableAdapter(SearchBusActivity.this);
                                adapter.deleteAllHistory(true);
                                historyList.clear();
                                SearchBusActivity.this.adapter.notifyDataSetChanged();
                                showOrHideHistoryElements(false);
                            }
                        }).setNegativeButton(R.string.txt_no, null)
                        .show();
            }
        });

        loadSearchBusHistories();
    }

    public void btnSearchBusesClickListener() {
        // Validation looks only at the text. A blank side stops here, and titles that are equal
        // ignoring case count as the same stop.
        if (txvStopFrom.getText() == null || txvStopFrom.getText().toString().isEmpty() || txvStopTo.getText() == null || txvStopTo.getText().toString().isEmpty()) {
            Toast.makeText(this, "From or To can't be empty.", Toast.LENGTH_SHORT).show();
        } else if (txvStopFrom.getText().toString().equalsIgnoreCase(txvStopTo.getText().toString())) {
            Toast.makeText(this, "From and To cannot be the same.", Toast.LENGTH_SHORT).show();
        } else {
            // The actual stops come from the tags, which the picker, the swap or a history
            // selection set. The text check above never looks at them.
            BusStop busStopFrom = (BusStop) txvStopFrom.getTag();
            BusStop busStopTo = (BusStop) txvStopTo.getTag();

            // Inserting this history in Database
            SearchBusHistory history = new SearchBusHistory();
            history.setBusStopFrom(busStopFrom);
            history.setBusStopTo(busStopTo);
            // The date is stored as the displayed text, so an empty field is saved as an empty
            // string.
            history.setJourneyDate(journeyDate.getText().toString());

            SearchBusHistoryTableAdapter adapter = new SearchBusHistoryTableAdapter(SearchBusActivity.this);
            adapter.insertSearchBusHistory(history, true);

            Intent i = new Intent(SearchBusActivity.this, BusListingActivity.class);
            // Parsed with the same pattern string that selectedDate uses to write the field, so
            // text written by the calendar can be read back as a Date.
            Date date = Utils.formatDateByPattern("E, dd MMM yy",
                    journeyDate.getText().toString());

            i.putExtra("BUS_STOP_FROM", busStopFrom)
                    .putExtra("BUS_STOP_TO", busStopTo)
                    .putExtra("JOURNEY_DATE", date);
            startActivity(i);

            // Set only after the listing screen is launched, so a failed validation leaves it
            // unchanged.
            Utils.str_redirect=1;
        }
    }

    /**
     * The heading, the clear link and the history card are always shown or hidden together.
     */
    public void showOrHideHistoryElements(boolean show) {
        txvClearAll.setVisibility(show ? View.VISIBLE : View.GONE);
        txvRecentSearchHistory.setVisibility(show ? View.VISIBLE : View.GONE);
        cardViewHistories.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void loadSearchBusHistories() {
        SearchBusHistoryTableAdapter adapter = new SearchBusHistoryTableAdapter(this);
        // The field is replaced by the list read from the table, so each reload reflects the
        // stored history. When that list is null or empty, nothing below runs and the history
        // views keep their current visibility.
        historyList = adapter.getSearchBusHistoryList(true);

        // updating that data to adapter
        if (historyList != null && historyList.size() > 0) {
            showOrHideHistoryElements(true);
            // The heading shows the number of stored searches through a format string.
            txvRecentSearchHistory.setText(getString(R.string.format_total_recent_bus_search, historyList.size()));
            this.adapter.updateListData(historyList);
        }

    }

    // searching bus on selecting from History

    public void itemClickListener(SearchBusHistory history) {
        // A null item is ignored. Otherwise both stops are filled in the same text-and-tag form
        // the picker uses, and the calendar opens with isHistory set, so the chosen date starts
        // the search.
        if (history != null) {
            txvStopFrom.setText(history.getBusStopFrom().getBusStopTitle().toUpperCase(Locale.US));
            txvStopFrom.setTag(history.getBusStopFrom());
            txvStopTo.setText(history.getBusStopTo().getBusStopTitle().toUpperCase(Locale.US));
            txvStopTo.setTag(history.getBusStopTo());
            isHistory = true;
            CalendarPickerViewDialogFragment pickerViewDialogFragment = new CalendarPickerViewDialogFragment();
            pickerViewDialogFragment.setCalendarPickerInstance(this);
            pickerViewDialogFragment.show(getSupportFragmentManager(), "Calendar_Fragment");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 is handled. The request code then decides which stop view receives
        // the BusStop from the "BUS_STOP" extra, and a result without that extra changes nothing.
        if (resultCode == 100) {

            if (requestCode == 121 &&
                    data.hasExtra("BUS_STOP")) {
                BusStop stop = (BusStop) data.getSerializableExtra("BUS_STOP");
                txvStopFrom.setText(stop.getBusStopTitle().toUpperCase(Locale.US));
                txvStopFrom.setTag(stop);
                return;
            }

            if (requestCode == 122 &&
                    data.hasExtra("BUS_STOP")) {
                BusStop stop = (BusStop) data.getSerializableExtra("BUS_STOP");
                txvStopTo.setText(stop.getBusStopTitle().toUpperCase(Locale.US));
                txvStopTo.setTag(stop);
                return;
            }

        }
    }

    @Override
    public void selectedDate(Date date) {
        if (date != null) {
            // Written with Locale.US so the weekday and month names match the pattern that the
            // search later parses.
            SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yy", Locale.US);
            journeyDate.setText(sdf.format(date));

            // Only after a history selection does picking a date start the search; otherwise the
            // date is just shown.
            if (isHistory) {
                btnSearchBusesClickListener();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /*
    * To handle back press action bar
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();

                break;

            default:
                super.onOptionsItemSelected(item);
        }
        // True is returned for every item, including the ones handed to the superclass.
        return true;
    }

    /*
* Wraps the context for Calligraphy fonts
 */

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /*
    * ----------------------------------------- Default Methods of Activity---------------------------------------------------------
    * */

    @Override
    public void onResume() {
        // Reloading here picks up the search saved just before BusListingActivity opened. On first
        // start it runs right after the load in onCreate.
        super.onResume();

        // loading history
        loadSearchBusHistories();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
