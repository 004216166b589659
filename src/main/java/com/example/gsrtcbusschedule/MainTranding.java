/*
 * Runs a full-screen start screen with a native ad and a three-column grid of trending apps, taken
 * from the first app-management entry. The Get Started button opens MainActivity and finishes this
 * screen, so back from there does not return here. While the screen is in the foreground, a
 * broadcast receiver listens for the package-prefixed USER_ACTION and rebuilds the grid.
 */
package com.example.gsrtcbusschedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.adapters.SplashTrandingAdapter;

public class MainTranding  extends BaseActivity {

    private RecyclerView recyclerView;
    private SplashTrandingAdapter tradingAppAdapter;
    private ImageView btnGetStarted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tranding_splash_activity);

        Ads_Management_Java.loadGoogleNativeAds(this, (FrameLayout) findViewById(R.id.native_banner_ad_container),300);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnGetStarted=(ImageView) findViewById(R.id.btnGetStarted);
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTranding.this,MainActivity.class));
                finish();
            }
        });
        setAppListAdapter();

    }

    /**
     * Each call creates a new layout manager and adapter. Data is set only when the app-management
     * list exists and is non-empty, so the grid stays empty until then.
     */
    public void setAppListAdapter() {

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        tradingAppAdapter = new SplashTrandingAdapter(this);
        recyclerView.setAdapter(tradingAppAdapter);

        if (AppUtils.appManageArrayList != null && AppUtils.appManageArrayList.size() > 0) {
            tradingAppAdapter.setData(AppUtils.appManageArrayList.get(0).getTrending_Apps());
        }
    }
    /**
     * Rebuilds the grid on each USER_ACTION broadcast, so a later update of
     * AppUtils.appManageArrayList can be shown.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setAppListAdapter();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so the receiver is active
        // only while this screen is in the foreground.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);

    }
}
