package com.example.gsrtcbusschedule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.google.android.gms.ads.MobileAds;
import com.virani.socialshare.ViraniConstant;

/**
 * This is the first activity class, which shows screen on application launch.
 * When online it loads the app management data and initializes ads, then
 * redirects to the next activity after a short delay.
 */
public class SplashScreen extends BaseActivity {


    /**
     * Points at the most recent instance. It is set in onCreate and cleared in onDestroy.
     */
    public static SplashScreen splashActivity;
    private static final String TAG = "SplashActivity";
    /**
     * Delay in milliseconds between the finished task and opening the next screen.
     */
    private static int SPLASH_TIME_OUT = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting Full Screen On
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashActivity = this;
        new StartOperation().execute();
    }

    @Override
    public void onDestroy() {
        if (splashActivity == this) {
            splashActivity = null;
        }
        super.onDestroy();
    }

    private final class StartOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // App data loading and ad setup run on the UI thread, and only when connected. The
            // background step does no work, so the delay starts almost immediately.
            if (ViraniConstant.isConnected(SplashScreen.this)) {
                getAppManageData();
                MobileAds.initialize(SplashScreen.this);
                Ads_Management_Java.loadGoogleFullScreenAds(SplashScreen.this);
                Ads_Management_Java.showUnityFullscreenAds(SplashScreen.this);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    // Start your app main activity
                    startActivity(new Intent(SplashScreen.this, MainTranding.class));
                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }
}
