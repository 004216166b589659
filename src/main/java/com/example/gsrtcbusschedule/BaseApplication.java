/*
 * Multidex-enabled Application that stores itself in a static field when created and initializes
 * GlobalContext with itself. It also holds process-wide screen-view counters, which start at 0 in
 * each new process.
 */
package com.example.gsrtcbusschedule;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.example.gsrtcbusschedule.utils.GlobalContext;

public class BaseApplication extends MultiDexApplication {

    private static BaseApplication mInstance;

    //Global Counters
    public static int HELPLINE_SCREEN_VIEW_COUNTER = 0;
    public static int EXPLORE_PLACE_SCREEN_VIEW_COUNTER = 0;
    public static int EXPLORE_BUS_STOP_SCREEN_VIEW_COUNTER = 0;
    public static int BUS_ROUTE_DETAILS_SCREEN_VIEW_COUNTER = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        GlobalContext.initialize(this);

    }



    public static Context getContext() {
        return BaseApplication.instance();
    }

    /**
     * Synchronized lazy accessor. After onCreate it returns the running application; if called
     * earlier, it creates a plain instance with new.
     */
    public static synchronized BaseApplication instance() {
        if (null == mInstance) {
            mInstance = new BaseApplication();
        }
        return mInstance;
    }

}
