/*
 * Common base for the app's screens. It applies Calligraphy fonts, keeps a static reference to the
 * most recently created activity, and offers three dialogs: an ad popup, a rating prompt and an
 * exit prompt. getAppManageData starts Unity Ads and then runs getPrivateAdsDialog off the main
 * thread. That task fetches the ad-management JSON for this package and parses it into one
 * AppManage in AppUtils.appManageArrayList. It also writes the priority and ad-type flags to
 * preferences and ends with a broadcast that receivers listen for. viraniPrefUtils is created in
 * onCreate, so the dialogs and the task need onCreate to have run first.
 */
package com.example.gsrtcbusschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.Network.Ads_priority;
import com.example.gsrtcbusschedule.Network.Ads_type;
import com.example.gsrtcbusschedule.Network.AppManage;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.Network.App_Details;
import com.example.gsrtcbusschedule.Network.Flags;
import com.example.gsrtcbusschedule.Network.Popup_Ads;
import com.example.gsrtcbusschedule.Network.Show_rate;
import com.example.gsrtcbusschedule.Network.Trending_Apps;
import com.example.gsrtcbusschedule.view.VButton;
import com.loopj.android.http.HttpGet;
import com.unity3d.ads.UnityAds;
import com.virani.socialshare.ViraniConstant;
import com.virani.socialshare.ViraniPrefUtils;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "AdsApiActivity";
    /**
     * Preference store shared by the rating dialog and the background task. It is null until this
     * class's onCreate runs.
     */
    public ViraniPrefUtils viraniPrefUtils;
    public static Activity activity;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static field that each subclass's onCreate overwrites, so it holds the most recently
        // created activity until that one is destroyed.
        activity = this;
        viraniPrefUtils = new ViraniPrefUtils(this);


    }

    @Override
    public void onDestroy() {
        // A destroyed activity is no longer held by the static field.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Call this only after onCreate, because the task writes to viraniPrefUtils. It returns at
     * once, and the ad data arrives later; the broadcast in onPostExecute marks completion.
     */
    public void getAppManageData() {

        Ads_Management_Java.UnityAdsListener unityListener = new Ads_Management_Java.UnityAdsListener();
        UnityAds.initialize(this, getResources().getString(R.string.unityGameID), unityListener, AppUtils.Unity_TestMode);

        new getPrivateAdsDialog().execute();

    }

    /**
     * Shows one popup ad entry. adData is dereferenced without a check from the title onward, so
     * callers pass a non-null entry.
     */
    public void adsDialog(final Popup_Ads adData) {

        Log.e(TAG, "adsDialog: ");

        final Dialog dialog = new Dialog(BaseActivity.this, R.style.ThemeWithCorners);
        // With cancel and outside touch both off, the back key cannot close the dialog; only the
        // clickable views below dismiss it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        Button btnFree = dialog.findViewById(R.id.btnFree);
        ImageView logoImage = dialog.findViewById(R.id.imgLogo);
        TextView titleText = dialog.findViewById(R.id.txtTitle);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        TextView descriptionText = dialog.findViewById(R.id.txtDescription);
        TextView installButton = dialog.findViewById(R.id.btnInstall);
        TextView noThanksButton = dialog.findViewById(R.id.btnNoThanks);
        LinearLayout mainView = dialog.findViewById(R.id.mainView);

        String Logourl = "";
        // The logo prefers app_icon and falls back to ads_image, each appended to
        // AppUtils.halfUrl; for example, icon "x.png" loads halfUrl + "x.png".
        if (adData != null && adData.getApp_icon() != null && !adData.getApp_icon().equals("")) {
            Logourl = AppUtils.halfUrl + adData.getApp_icon();
        } else if (adData != null && adData.getAds_image() != null && !adData.getAds_image().equals("")) {
            Logourl = AppUtils.halfUrl + adData.getAds_image();
        }

        Glide.with(BaseActivity.this).load(Logourl).into(logoImage);

        titleText.setText(adData.getApp_name());
        descriptionText.setText(adData.getApp_description());

        // When is_redirect is 1, "No thanks" is hidden, so the dialog closes only through btnFree
        // or mainView, and both pass the ad's app_id to rateApp.
        if (adData.getIs_redirect() == 1) {
            noThanksButton.setVisibility(View.GONE);
        } else {
            noThanksButton.setVisibility(View.VISIBLE);
        }

        btnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniConstant.rateApp(BaseActivity.this, adData.getApp_id());
                dialog.dismiss();
            }
        });

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniConstant.rateApp(BaseActivity.this, adData.getApp_id());
                dialog.dismiss();
            }
        });



        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Asks the user to rate this app. Only the rate button records AppUtils.isRated as 1 in
     * preferences, and "No thanks" just closes the dialog.
     */
    public void rateDialog() {

        final Dialog dialog = new Dialog(BaseActivity.this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.rateapp_dialog);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        VButton btn5StareRate = dialog.findViewById(R.id.btn5StareRate);
        VButton btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        ratingBar.setNumStars(5);

        btn5StareRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniConstant.rateApp(BaseActivity.this, getPackageName());
                // The flag is written after rateApp is called and before the dialog is dismissed.
                viraniPrefUtils.putInt(AppUtils.isRated, 1);
                dialog.dismiss();
            }
        });

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Exit prompt with a native ad container, loaded through Ads_Management_Java.
     */
    public void exitApp() {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app);

        FrameLayout nativeAdContainer_exit = dialog.findViewById(R.id.native_banner_ad_container);
        Ads_Management_Java.loadGoogleNativeAds(BaseActivity.this, nativeAdContainer_exit, 100);
        final TextView btnRate = dialog.findViewById(R.id.btnRate);
        final TextView txtEXIT = dialog.findViewById(R.id.closeApp);
        final ImageView btnContinue = dialog.findViewById(R.id.btnContinue);

        txtEXIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This finishes the activity held by MainActivity's static accessor, not
                // necessarily the activity that showed this dialog.
                MainActivity.getMainActivity().finish();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The rate button leaves the dialog open, so the user can still exit or continue
        // afterwards.
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniConstant.rateApp(BaseActivity.this, getPackageName());

            }
        });

        dialog.show();
    }

    /**
     * Inner, non-static task, so it can reach the outer activity's viraniPrefUtils, getPackageName
     * and sendBroadcast. Its String params are ignored.
     */
    public class getPrivateAdsDialog extends AsyncTask<String, Void, Void> {

        /**
         * Each task instance owns its own client, which is shut down at the end of doInBackground.
         */
        HttpClient Client = new DefaultHttpClient();
        String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... params) {

            // The ad type is reset to Google before the request, so that value remains even if the
            // fetch fails.
            viraniPrefUtils.putString(AppUtils.type, AppUtils.google);

            try {
                // Request URL: AppUtils.adsManageUrl followed by this app's package name.
                HttpGet get = new HttpGet(AppUtils.adsManageUrl + getPackageName());
                // BasicResponseHandler returns the body as a string and throws a
                // ClientProtocolException subclass for non-success status codes.
                Content = Client.execute(get, new BasicResponseHandler());

                // The shared list is replaced before parsing. A parse failure leaves it empty, and
                // success leaves exactly one AppManage in it.
                AppUtils.appManageArrayList = new ArrayList<>();

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(Content);

                    AppManage appManage = new AppManage();

                    //App_Details
                    JSONObject App_DetailsObj = jsonObject.optJSONObject("App_Details");
                    // optJSONObject returns null for an absent section, so that section is
                    // skipped. A missing key inside a present section makes getString throw
                    // JSONException, which abandons the whole parse.
                    if (App_DetailsObj != null) {
                        App_Details app_details = new App_Details();
                        app_details.setApp_id(App_DetailsObj.getString("app_id"));
                        app_details.setApp_name(App_DetailsObj.getString("app_name"));
                        appManage.setApp_Details(app_details);
                    }

                    // flags
                    JSONObject flagObject = jsonObject.optJSONObject("Flags");

                    // A Flags object is always created but is attached to appManage only when the
                    // response has a "Flags" section.
                    Flags flags = new Flags();
                    if (flagObject != null) {

                        JSONObject ads_priorityObj = flagObject.optJSONObject("ads_priority");
                        if (ads_priorityObj != null) {
                            Ads_priority ads_priority = new Ads_priority();
                            ads_priority.setSummary(ads_priorityObj.getString("Summary"));
                            ads_priority.setValue(ads_priorityObj.getInt("value"));
                            flags.setAds_priority(ads_priority);
                            // The priority value is persisted under AppUtils.Priority so that
                            // other code can read it after the task ends.
                            viraniPrefUtils.putInt(AppUtils.Priority, ads_priority.getValue());
                        }

                        JSONObject ads_typeObj = flagObject.optJSONObject("ads_type");
                        if (ads_typeObj != null) {
                            Ads_type ads_type = new Ads_type();
                            ads_type.setSummary(ads_typeObj.getString("Summary"));
                            ads_type.setValue(ads_typeObj.getInt("value"));
                            flags.setAds_type(ads_type);
                            // The ad-type value is persisted under the AppUtils.extraparameter
                            // key.
                            viraniPrefUtils.putInt(AppUtils.extraparameter, ads_type.getValue());
                        }

                        JSONObject show_rateObj = flagObject.optJSONObject("show_rate");
                        if (show_rateObj != null) {
                            Show_rate show_rate = new Show_rate();
                            show_rate.setSummary(show_rateObj.getString("Summary"));
                            show_rate.setValue(show_rateObj.getInt("value"));
                            // show_rate is kept only in the model, not in preferences.
                            flags.setShow_rate(show_rate);
                        }

                        appManage.setFlags(flags);
                    }

                    //Popup_Ads
                    JSONArray Popup_AdsArray = jsonObject.optJSONArray("Popup_Ads");
                    if (Popup_AdsArray != null) {
                        ArrayList<Popup_Ads> popup_adsArrayList = new ArrayList<>();
                        // Each popup entry must contain all six keys, with is_redirect as an
                        // integer, or the loop throws and nothing is added to the shared list.
                        for (int i = 0; i < Popup_AdsArray.length(); i++) {
                            JSONObject obj = Popup_AdsArray.getJSONObject(i);
                            Popup_Ads popup_ads = new Popup_Ads();
                            popup_ads.setApp_id(obj.getString("app_id"));
                            popup_ads.setApp_name(obj.getString("app_name"));
                            popup_ads.setApp_description(obj.getString("app_description"));
                            popup_ads.setApp_icon(obj.getString("app_icon"));
                            popup_ads.setAds_image(obj.getString("ads_image"));
                            popup_ads.setIs_redirect(obj.getInt("is_redirect"));
                            popup_adsArrayList.add(popup_ads);
                        }
                        appManage.setPopup_Ads(popup_adsArrayList);
                    }

                    //Trending_Apps
                    JSONArray Trending_AppsArray = jsonObject.optJSONArray("Trending_Apps");
                    if (Trending_AppsArray != null) {
                        ArrayList<Trending_Apps> trending_appsArrayList = new ArrayList<>();
                        // Trending entries need only id, name, description and icon.
                        for (int i = 0; i < Trending_AppsArray.length(); i++) {
                            JSONObject obj = Trending_AppsArray.getJSONObject(i);
                            Trending_Apps trending_apps = new Trending_Apps();
                            trending_apps.setApp_id(obj.getString("app_id"));
                            trending_apps.setApp_name(obj.getString("app_name"));
                            trending_apps.setApp_description(obj.getString("app_description"));
                            trending_apps.setApp_icon(obj.getString("app_icon"));
                            trending_appsArrayList.add(trending_apps);

                        }
                        appManage.setTrending_Apps(trending_appsArrayList);
                    }

                    // Reached only when every parse step above succeeded.
                    AppUtils.appManageArrayList.add(appManage);

                    Log.e(TAG, "doInBackground:Complate Ads Responce ");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after success and after any of the caught exceptions, releasing the client's
            // connections.
            Client.getConnectionManager().shutdown();
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, including after a failed fetch or parse.
         * The broadcast is sent either way, so receivers may find appManageArrayList empty.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Tells MainTranding, which may already show its grid, that the data has arrived.
            sendBroadcast(new Intent(getPackageName() + ".USER_ACTION"));
        }
    }

}
