/*
 * Backs the side drawer list with a list of row titles. Each row is drawn as a single built-in
 * text line, and a tap is routed by the exact title text to one of four actions. The activity
 * given at construction both inflates the rows and starts every screen, dialog or store page that
 * a tap opens, so rows and actions share that one activity.
 */
package com.example.gsrtcbusschedule.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gsrtcbusschedule.AboutActivity;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.widget.ShareHelper;
import com.virani.socialshare.ViraniConstant;

import java.util.ArrayList;

/**
 * Rows of the side drawer. A tap on "About", "Share", "Rate app" or "More App" opens the about
 * screen, the share dialog, this app's store page or the developer's store page.
 */
public class DrawerListAdapter extends BaseAdapter {

    /**
     * Used for inflation, string lookups and every startActivity call, so it must be a live
     * activity while the drawer is shown.
     */
    private Activity activity;
    private ArrayList<String> items;

    public DrawerListAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is reused as it is; only a null one inflates a new
        // android.R.layout.simple_list_item_1 row, whose root is itself the TextView that the cast
        // below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final String item = getItem(position);
        ((TextView) convertView).setText(item);
        // The listener is set again on each bind, so a recycled row acts on the title it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        return convertView;
    }

    private void onItemClick(String item) {
        // Matching is on the exact, case-sensitive title, so a title outside these four cases does
        // nothing, and renaming a drawer item without changing its case here leaves the tap
        // without effect.
        switch (item) {
            case "About":
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            case "Share":
                String text = activity.getString(R.string.app_name) + " " + activity.getString(R.string.app_url);
                // The same text, the app name plus its store URL, goes to all three text
                // arguments, and the last argument is null.
                new ShareHelper(activity, item, R.drawable.hot_hotel_cover, text, text, text, null).share();
                break;
            case "Rate app":
                ViraniConstant.rateApp(activity, activity.getPackageName());
                break;
            case "More App":
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.moreapplink)));
                break;
        }
    }
}
