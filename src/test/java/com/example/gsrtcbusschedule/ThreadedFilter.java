package com.example.gsrtcbusschedule;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Filters on a worker thread as Android does (registered in robolectric.properties). Robolectric's
 * own shadow filters inline on the main thread, where the stop search (SearchStationListAdapter)
 * would wait for ever for Volley's main-thread answer.
 */
@Implements(Filter.class)
public class ThreadedFilter {
    @RealObject
    private Filter real;

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        reflector(Platform.class, real).filter(constraint, listener);
    }

    @ForType(Filter.class)
    interface Platform {
        @Direct
        void filter(CharSequence constraint, Filter.FilterListener listener);
    }
}
