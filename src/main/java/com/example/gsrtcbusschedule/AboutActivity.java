/*
 * Shows the installed app's version name on a full-screen about screen. It reads the name from the
 * package manager when the activity is created, and the back button closes the screen.
 */
package com.example.gsrtcbusschedule;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

  TextView versionnamevaue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PackageInfo pInfo = null;
        try {
            // Flag 0 asks for no extra package details, because only versionName is read from the
            // result.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String verName = pInfo.versionName;
        versionnamevaue=(TextView)findViewById(R.id.versionnamevaue);
        // The text view keeps its layout text when the package reports no version name.
        if (verName!=null) {
            versionnamevaue.setText(verName);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
