package com.example.gsrtcbusschedule.Network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.virani.socialshare.ViraniConstant;
import com.virani.socialshare.ViraniPrefUtils;

/**
 * Static ad helpers. The full-screen network is picked by the AppUtils.type preference that the ad
 * configuration fetch writes; when a network has no ad, the screens are left as they are.
 */
public class Ads_Management_Java {

    private static final String TAG = "Ads_Management_Java";
    private static final String UNITY_PLACEMENT = "video";

    // Loaded by the splash screen and shown by the screens that follow it.
    private static InterstitialAd interstitialAd;

    public static boolean isConnected(Context context) {
        return ViraniConstant.isConnected(context);
    }

    /**
     * Fills the container with a native ad of the given height in dp; with no ad the container is
     * emptied and hidden.
     */
    public static void loadGoogleNativeAds(Activity activity, final FrameLayout container, int size) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, size));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "native ad failed to load: " + errorCode);
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadGoogleFullScreenAds(Activity activity) {
        interstitialAd = new InterstitialAd(activity.getApplicationContext());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "interstitial failed to load: " + errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows a full-screen ad of the configured network if one is ready, else does nothing.
     */
    public static void showFullscreen(Activity activity) {
        if (AppUtils.unity.equals(new ViraniPrefUtils(activity).getString(AppUtils.type, AppUtils.google))) {
            showUnityFullscreenAds(activity);
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            loadGoogleFullScreenAds(activity);
        }
    }

    public static void showUnityFullscreenAds(Activity activity) {
        if (UnityAds.isReady(UNITY_PLACEMENT)) {
            UnityAds.show(activity, UNITY_PLACEMENT);
        }
    }

    /**
     * Logs the Unity Ads events; the ads themselves are shown through showUnityFullscreenAds.
     */
    public static class UnityAdsListener implements IUnityAdsListener {

        public UnityAdsListener() {
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            Log.d(TAG, "onUnityAdsReady: " + placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.d(TAG, "onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            Log.d(TAG, "onUnityAdsFinish: " + placementId + " " + result);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.e(TAG, "onUnityAdsError: " + error + " " + message);
        }
    }
}
