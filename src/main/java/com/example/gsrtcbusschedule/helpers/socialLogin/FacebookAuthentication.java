package com.example.gsrtcbusschedule.helpers.socialLogin;

import android.app.Activity;
import android.content.Intent;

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
