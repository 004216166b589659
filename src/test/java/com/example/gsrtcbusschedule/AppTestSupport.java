package com.example.gsrtcbusschedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/**
 * Test helpers: the replacement server of stubs/ started once in-process (and the app pointed at
 * it), waiting on the main looper, and following the activities that the app starts itself.
 */
public final class AppTestSupport {

    private static ReplacementServer server;

    /**
     * Starts the server on a free port before the app's URL constants are first read.
     */
    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = ReplacementServer.start(0);
            System.setProperty("gsrtc.server", server.base());
        }
        return server;
    }

    private static NetworkInfo network;

    /**
     * Takes the device offline; online() brings back the network it had.
     */
    public static void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Undoes offline(); does nothing when the device was not taken offline.
     */
    public static void online() {
        if (network != null) {
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
            network = null;
        }
    }

    /**
     * Signs in through the app's own authenticateUser call with a provider token that the server knows.
     */
    public static void signInAs(String providerToken) throws Exception {
        TaskHandler.newInstance().authenticateUser(RuntimeEnvironment.getApplication(), "facebook", providerToken,
                new TaskHandler.ResponseHandler<Customer>() {
                    @Override
                    public void onResponse(Customer customer) {
                        PreferencesHelper.setAuthSuccessful(true);
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
        waitFor(() -> Utils.isCustomerLoggedIn(null));
    }

    /**
     * Runs the main looper (and real time, for background threads) until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Launches, through Robolectric, the next activity that the given one started.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The texts of the shown TextViews (buttons and list rows included) under a view, in order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
