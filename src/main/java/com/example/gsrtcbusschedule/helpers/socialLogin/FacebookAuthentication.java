package com.example.gsrtcbusschedule.helpers.socialLogin;

import android.app.Activity;
import android.content.Intent;

import com.example.gsrtcbusschedule.models.Customer;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * Wraps the Facebook LoginManager for one activity; the host must pass its onActivityResult calls
 * to this object.
 */
public class FacebookAuthentication {

    private CallbackManager callbackManager;
    private Activity activity;

    /**
     * A screen that signs in from its own taps: it keeps one FacebookAuthentication, passes it its
     * activity results, and reads request 100 (follow or rate) or 101 (unfollow) with result 102
     * (signed in) or 101 (failed) in onActivityResult.
     */
    public interface Host {
        FacebookAuthentication getFacebookAuthentication();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Signs in for a signed-out tap on the host: success runs the tap's action again, failure
     * answers the host's onActivityResult with result 101 for the tap's request code.
     */
    public static void signIn(final Host host, final int requestCode, final Runnable onSignedIn) {
        host.getFacebookAuthentication().signIn(new AuthenticationResponse() {
            @Override
            public void onResponse(Customer customer) {
                onSignedIn.run();
            }

            @Override
            public void onError(String msg) {
                host.onActivityResult(requestCode, 101, null);
            }
        });
    }

    public FacebookAuthentication(Activity activity) {
        this.callbackManager = CallbackManager.Factory.create();
        this.activity = activity;
    }

    public void signIn(AuthenticationResponse response) {
        // Clears any current Facebook session first, so each sign-in asks again instead of reusing
        // the last login.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        // The callback goes on the shared LoginManager singleton, so it is registered again on
        // every sign-in.
        LoginManager.getInstance().registerCallback(callbackManager, new CustomFacebookCallback(activity, response));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the registered callback never receives the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void signOut() {
        LoginManager.getInstance().logOut();
    }
}
