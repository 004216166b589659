/*
 * Lists station helpline entries by station name and number, and opens the phone dialer with the
 * number when a row is tapped. A separate copy of all entries is kept so filter can narrow the
 * shown list by search text and later restore it. setData replaces both the shown list and that
 * copy.
 */
package com.example.gsrtcbusschedule.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.StationHelpline;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelplineListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    private List<StationHelpline> helplineList;
    /**
     * Full set of entries that filter searches and restores from; it is a separate list object, so
     * clearing the shown list does not empty it.
     */
    private List<StationHelpline> originalHelplineList = new ArrayList<>();

    public HelplineListRecyclerViewAdapter(Activity activity, List<StationHelpline> helplineList) {
        this.activity = activity;
        this.helplineList = helplineList;
        // Copies the entries so that filter, which clears helplineList in place, can still rebuild
        // it.
        originalHelplineList.addAll(helplineList);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelplineItemViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.helpline_list_row, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HelplineItemViewHolder) {
            HelplineItemViewHolder helplineItemViewHolder = (HelplineItemViewHolder) holder;
            final StationHelpline stationHelpline = helplineList.get(holder.getAdapterPosition());
            helplineItemViewHolder.txvStationName.setText(stationHelpline.getStationName());
            helplineItemViewHolder.txvStationHelplineNo.setText(stationHelpline.getStationHelplineNo());

            helplineItemViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + stationHelpline.getStationHelplineNo()));
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return helplineList.size();
    }


    class HelplineItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public TextView txvStationName;
        public TextView txvStationHelplineNo;

        HelplineItemViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.ll_content);
            txvStationName = itemView.findViewById(R.id.station_name);
            txvStationHelplineNo = itemView.findViewById(R.id.station_helpline_no);
        }

    }

    /**
     * The new items replace those in the filter source.
     */
    public void setData(List<StationHelpline> helplineList) {
        // The shown list becomes the caller's list itself, so a later filter clears and refills
        // that same object.
        this.helplineList = helplineList;
        originalHelplineList.clear();
        originalHelplineList.addAll(helplineList);
        notifyDataSetChanged();
    }

    /**
     * Trims and lower-cases the text. Empty text shows every entry again; otherwise an entry stays
     * if its lower-cased station name or its number contains the keyword. For example, "  Depot "
     * becomes "depot" and matches "ABC Depot", and "12" matches any number containing 12.
     */
    public void filter(final String text) {
        final String keyword = text.trim().toLowerCase(Locale.US);
        if (keyword.length() <= 0) {
            // The shown list is emptied and refilled in place, so the list object held by whoever
            // passed it in changes too.
            this.helplineList.clear();
            this.helplineList.addAll(originalHelplineList);
        } else {
            this.helplineList.clear();
            for (StationHelpline item : originalHelplineList) {
                if (item.getStationName().toLowerCase(Locale.US).contains(keyword) || item.getStationHelplineNo().contains(keyword)) {
                    this.helplineList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

}
