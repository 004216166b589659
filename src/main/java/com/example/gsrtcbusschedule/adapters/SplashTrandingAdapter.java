/*
 * Shows a list of Trending_Apps as trading_grid_row rows, each with the app name and an icon that
 * Glide loads from AppUtils.halfUrl joined to the app's icon path. The owner calls setData to swap
 * in a list and redraw every row; until then the list is empty and no rows show. Tapping a row
 * passes that app's id to ViraniConstant.rateApp.
 */
package com.example.gsrtcbusschedule.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.Network.Trending_Apps;
import com.example.gsrtcbusschedule.R;
import com.virani.socialshare.ViraniConstant;

import java.util.ArrayList;

public class SplashTrandingAdapter extends RecyclerView.Adapter<SplashTrandingAdapter.ViewHolder> {
    private static final String TAG = "TradingAppAdapter";
    private ArrayList<Trending_Apps> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;

    public SplashTrandingAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a null list gives zero rows through
     * getItemCount.
     */
    public void setData(ArrayList<Trending_Apps> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_grid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // An exception while filling the row is logged, and the reused holder keeps whatever text
        // and image it showed before.
        try {
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            holder.txtAppTitle.setText("" + data.get(position).getApp_name());
            holder.txtAppTitle.setSelected(true);
            Glide.with(activity).load(AppUtils.halfUrl + data.get(position).getApp_icon()).centerCrop().into(holder.imgAppLogo);
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }
        // The listener is set outside the try, so a row whose content failed to bind still answers
        // taps.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViraniConstant.rateApp(activity, data.get(position).getApp_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppLogo;
        TextView txtAppTitle, txtadhint;
        RelativeLayout main;
        LinearLayout rowbg;

        ViewHolder(View itemView) {
            super(itemView);
            imgAppLogo = itemView.findViewById(R.id.imgAppLogo);
            txtAppTitle = itemView.findViewById(R.id.txtAppTitle);
            main = itemView.findViewById(R.id.main);
            rowbg = itemView.findViewById(R.id.rowbg);
            txtadhint = itemView.findViewById(R.id.txtadhint);
        }
    }
}
