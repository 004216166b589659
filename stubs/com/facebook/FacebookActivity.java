// Stand-in for the Facebook SDK's login activity: signs in at once, as this device's own user, and
// finishes with RESULT_OK and the access token and user id as extras.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {

    /** Request code of the sign-in started by LoginManager. */
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.ACCESS_TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.USER_ID";

    private static final String PREFS_NAME = "com.facebook.standin";
    private static final String KEY_TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One token per install, so the same device always signs in as the same user.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        String userId = Long.toString(UUID.fromString(token).getMostSignificantBits() & Long.MAX_VALUE);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, token)
                .putExtra(EXTRA_USER_ID, userId));
        finish();
    }
}
