// Stand-in for the Unity Ads SDK: a network with no ad to fill, so no placement ever becomes ready.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /**
     * No placement is ever ready, so a show is answered with an error.
     */
    public static void show(Activity activity, String placementId) {
        if (listener != null) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "No fill for placement " + placementId);
        }
    }
}
