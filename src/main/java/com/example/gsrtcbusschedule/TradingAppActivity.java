/*
 * Shows the trending apps of the first app-management entry in a three-column grid, with a close
 * button that calls exitApp. setAppListAdapter reads AppUtils.appManageArrayList at index 0, so
 * that list must hold at least one entry before this screen opens.
 */
package com.example.gsrtcbusschedule;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.adapters.TradingAppAdapter;

public class TradingAppActivity extends BaseActivity {
    private static final String TAG = "TradingAppActivity";
    ImageView btnClose;
    RecyclerView recyclerView;
    TradingAppAdapter tradingAppAdapter;
    private LinearLayout main;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting Full Screen On
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.trading_activity);


        recyclerView = findViewById(R.id.recyclerView);
        btnClose = findViewById(R.id.btnClose);
        main = findViewById(R.id.main);
        setAppListAdapter();



        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               exitApp();
            }
        });


    }

    public void setAppListAdapter() {


        // Three columns per row in the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        tradingAppAdapter = new TradingAppAdapter(this);
        recyclerView.setAdapter(tradingAppAdapter);

        // Only the trending apps of the first app-management entry are shown.
        tradingAppAdapter.setData(AppUtils.appManageArrayList.get(0).getTrending_Apps());


    }
}
