/*
 * Bridges the Facebook SDK login callback to the app's AuthenticationResponse. A successful SDK
 * login only yields an access token, which is exchanged with the server, and the caller hears of
 * success only after that exchange answers. Cancel and SDK errors skip the server and go straight
 * to the caller's onError.
 */
package com.example.gsrtcbusschedule.helpers.socialLogin;

import android.app.Activity;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Receives the Facebook login result and signs the user in with the server through
 * TaskHandler.authenticateUser; the customer, session and auth flag are then saved and the
 * AuthenticationResponse is answered.
 */
public class CustomFacebookCallback implements FacebookCallback<LoginResult> {

    /**
     * Sent to the server as the login provider and saved as the pre-login key, so both places see
     * this exact string.
     */
    private static final String LOGIN_VIA = "facebook";

    private Activity activity;
    private AuthenticationResponse response;

    public CustomFacebookCallback(Activity activity, AuthenticationResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token string from the SDK result is what the server checks; the SDK login alone does
        // not sign the user in.
        TaskHandler.newInstance().authenticateUser(activity, LOGIN_VIA, loginResult.getAccessToken().getToken(),
                new TaskHandler.ResponseHandler<Customer>() {
                    @Override
                    public void onResponse(Customer customer) {
                        // The provider key and auth flag are written before the caller is told, so
                        // code run from response.onResponse already sees the signed-in state.
                        PreferencesHelper.setPreLoginKey(LOGIN_VIA);
                        PreferencesHelper.setAuthSuccessful(true);
                        response.onResponse(customer);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // A server rejection clears the auth flag; a cancel or an SDK error below
                        // leaves the flag as it was.
                        PreferencesHelper.setAuthSuccessful(false);
                        response.onError(errorMessage);
                    }
                });
    }

    @Override
    public void onCancel() {
        // Cancel is reported as an error with a fixed message, so the caller has a single failure
        // path.
        response.onError("Facebook login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        response.onError(error.getMessage());
    }
}
