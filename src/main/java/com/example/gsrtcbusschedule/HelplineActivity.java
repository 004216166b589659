/*
 * Lists station helpline numbers fetched from the network in a RecyclerView, with a search box
 * that filters the list through its adapter. onCreate counts the screen view, may show the
 * rate-app dialog, loads ads, wires the listeners and then calls managePageElements. A successful
 * fetch shows the list, replaces helplineList and passes it to the adapter in publishResults.
 * Being offline or a non-empty error shows the no-connection panel with the message and hides the
 * list, and the retry image runs the fetch again.
 */
package com.example.gsrtcbusschedule;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.adapters.HelplineListRecyclerViewAdapter;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.StationHelpline;
import com.example.gsrtcbusschedule.models.StationHelplineList;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HelplineActivity extends BaseActivity {
    ImageView img_back;
    FrameLayout adslayout;
    private RecyclerView recyclerViewHelplineList;
    /**
     * Starts as an empty list handed to the adapter and is replaced by the fetched list, which
     * publishResults then passes to the adapter.
     */
    public List<StationHelpline> helplineList;
    public HelplineListRecyclerViewAdapter adapter;
    public EditText etSearchKeyword;
    private TextView textViewErrorMessage;
    private View noInternetConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_helpline);

        BaseApplication.HELPLINE_SCREEN_VIEW_COUNTER++;

        etSearchKeyword = (EditText) findViewById(R.id.etSearchKeyword);
        recyclerViewHelplineList = (RecyclerView) findViewById(R.id.recyclerViewHelplineList);

        Ads_Management_Java.showFullscreen(this);
        adslayout=(FrameLayout)findViewById(R.id.adslayout);

                    // The rate dialog needs a non-empty app-management list whose first entry has
                    // show_rate set to 1, and a stored isRated value of 0, which is also the
                    // default when nothing is stored. Each null check guards the call that follows
                    // it.
                    if (AppUtils.appManageArrayList != null &&
                            AppUtils.appManageArrayList.size() > 0 &&
                            AppUtils.appManageArrayList.get (0).getFlags () != null &&
                            AppUtils.appManageArrayList.get (0).getFlags ().getShow_rate () != null &&
                            AppUtils.appManageArrayList.get (0).getFlags ().getShow_rate ().getValue () == 1 &&
                            viraniPrefUtils.getInt(AppUtils.isRated,0)==0) {
                        rateDialog();
                    }


        if(Ads_Management_Java.isConnected(HelplineActivity.this)) {
            Ads_Management_Java.loadGoogleNativeAds(this, adslayout,100);
        }






        // Touching the field makes it focusable again; returning false lets the normal touch
        // handling still place the cursor and open the keyboard.
        etSearchKeyword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        noInternetConnection = findViewById(R.id.noInternetConnection);
        textViewErrorMessage = (TextView) findViewById(R.id.textViewErrorMessage);

        ImageView imageViewRetry = (ImageView) findViewById(R.id.imageViewRetry);

        img_back=(ImageView)findViewById(R.id.img_back);

        helplineList = new ArrayList<>();
        recyclerViewHelplineList.setHasFixedSize(true);
        recyclerViewHelplineList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HelplineListRecyclerViewAdapter(this, helplineList);
        recyclerViewHelplineList.setAdapter(adapter);
        // After each edit the whole current text is passed to the adapter's filter, so clearing
        // the box passes an empty string.
        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable s) {
                String searchKeyword = etSearchKeyword.getText().toString();
                if(helplineList!=null) {
                    adapter.filter(searchKeyword);
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                managePageElements();
            }
        });
        /**
         * checking internet connection and managing elements of pages
         */
        managePageElements();
    }
    /**
     * Offline, it shows the no-connection panel without a request. Otherwise it fetches helpline
     * numbers, passing true as given, and routes the result to the list or the error panel.
     */
    public void managePageElements(){
        if(!Utils.isNetworkConnected(this)){
            showOrHideElements(false, getString(R.string.no_internet_connection));
        }else{
            TaskHandler.newInstance().fetchHelplineNumbers(HelplineActivity.this, true, new TaskHandler.ResponseHandler<StationHelplineList>() {
                @Override
                public void onError(String message) {
                    // An empty error message is ignored, which leaves the screen in whatever state
                    // it was in before.
                    if(!message.isEmpty()) {
                        showOrHideElements(false, message);
                    }
                }
                @Override
                public void onResponse(StationHelplineList stationHelplines) {
                    // The list is made visible before its data is set; publishResults then fills
                    // it.
                    showOrHideElements(true, "");
                    helplineList = stationHelplines.getHelplineList();
                    publishResults();
                }
            });
        }
    }
    public void publishResults(){
        adapter.setData(helplineList);
    }
    /**
     * The message is set on every call, so success with an empty string clears an old error; the
     * panel and the list always get opposite visibility.
     */
    public void showOrHideElements(boolean networkIsAvailable, String message){
        textViewErrorMessage.setText(message);

        if(!networkIsAvailable){
            noInternetConnection.setVisibility(View.VISIBLE);
        }else{
            noInternetConnection.setVisibility(View.GONE);
        }
        if(networkIsAvailable){
            recyclerViewHelplineList.setVisibility(View.VISIBLE);
        }else{
            recyclerViewHelplineList.setVisibility(View.GONE);
        }
    }



    /**
     * Closes the screen directly instead of going through the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) onBackPressed();
        else super.onOptionsItemSelected(item);
        return true;
    }
}
