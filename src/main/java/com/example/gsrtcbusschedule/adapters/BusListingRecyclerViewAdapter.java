/*
 * Binds a list of BusDetail items to rows that show the route, departure time, free seats and bus
 * type, and narrows that list by bus type through a Filter. Two lists are kept: busDetailList is
 * the full source, and filteredList is what getItemCount, binding and clicks read. Both point to
 * the same list until a filter publishes a new one. addFilterRequest must store the chosen types
 * before getFilter().filter(...) runs, because performFiltering reads them. A row click finds its
 * bus by the position stored in the row's tag and hands it to the hosting BusListingActivity.
 */
package com.example.gsrtcbusschedule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.gsrtcbusschedule.BusListingActivity;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.BusDetail;
import com.example.gsrtcbusschedule.models.BusTypeEnum;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BusListingRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    public Context context;
    public List<BusDetail> busDetailList;
    public List<BusDetail> filteredList;
    public Set<BusTypeEnum> busTypeEnums;
    /**
     * Scratch value for the parsed seat count, shared by all binds; every bind that reads it sets
     * it first.
     */
    int  seat_val;
    public BusListingRecyclerViewAdapter(Context context, List<BusDetail> busDetails) {
        this.context = context;
        this.busDetailList = busDetails;
        // Both fields start as the same reference, so the full list is shown until a filter result
        // is published.
        this.filteredList = busDetails;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BusItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_bus_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BusItemViewHolder busItemViewHolder = (BusItemViewHolder) holder;
        // Reads from filteredList, not busDetailList, so row positions follow the filtered view.
        BusDetail busDetail = filteredList.get(holder.getAdapterPosition());

        busItemViewHolder.routeName.setText(context.getString(R.string.format_route_name,
                Utils.getTextWordsInCaps(busDetail.getFromStopName()),
                Utils.getTextWordsInCaps(busDetail.getTillStopName())));

        if (busDetail.getDepartureTimeOrigin() == null) {
            busItemViewHolder.departureTime.setText("N/A");
        } else {
            busItemViewHolder.departureTime.setText(busDetail.getDepartureTimeOrigin());
        }

        // Null, empty or non-numeric seat text is shown as 0 seats.
        if (busDetail.getSeatAvailable() == null || busDetail.getSeatAvailable().isEmpty()) {
            busItemViewHolder.seatAvailable.setText(context.getString(R.string.total_seats, 0));
        } else {
            try {
                // "12" shows 12 seats, while a value such as "12a" throws, and the catch below
                // turns it into 0.
                seat_val = Integer.parseInt(busDetail.getSeatAvailable());
            }
            catch (NumberFormatException e){ seat_val = 0; }
            busItemViewHolder.seatAvailable.setText(context.getString(R.string.total_seats, seat_val));
        }

        busItemViewHolder.busTypeName.setText(busDetail.getBusTypeName());

        // The position is stored on the row so that onClick can find its bus later; it is set
        // again on every bind because row views are reused for other positions.
        busItemViewHolder.itemView.setTag(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * Resets both lists to the new data, which drops any earlier filter result; the stored bus
     * types stay as they were.
     */
    public void updateData(List<BusDetail> busDetailList) {
        this.busDetailList = busDetailList;
        filteredList = busDetailList;
        notifyDataSetChanged();
    }

    /**
     * Only stores the types, without filtering; a later getFilter().filter(...) call applies them.
     */
    public void addFilterRequest(Set<BusTypeEnum> busTypeEnums) {
        this.busTypeEnums = busTypeEnums;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<BusDetail> result = new ArrayList<>();

                // Only the presence of the constraint text matters, and its content is never
                // compared; with no text or no types, the full list comes back.
                if (charSequence == null
                        || charSequence.toString().isEmpty()
                        || busTypeEnums == null
                        || busTypeEnums.size() <= 0) {
                    result = busDetailList;
                } else {
                    for (BusDetail busDetail : busDetailList) {
                        if (busTypeEnums != null && busTypeEnums.size() > 0) {
                            for (BusTypeEnum busTypeEnum : busTypeEnums) {
                                // Matches an enum constant's name against the bus type name,
                                // ignoring case; the break stops at the first match, so a bus is
                                // added at most once.
                                if (busTypeEnum.name().equalsIgnoreCase(busDetail.getBusTypeName())) {
                                    result.add(busDetail);
                                    break;
                                }
                            }
                        }
                    }
                }

                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the list that rows and clicks read, then redraws every row.
                filteredList = (List<BusDetail>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class BusItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView routeName;
        public TextView departureTime;
        public TextView busTypeName;
        public TextView seatAvailable;

        BusItemViewHolder(View itemView) {
            super(itemView);

            routeName = itemView.findViewById(R.id.routeName);
            departureTime = itemView.findViewById(R.id.departureTime);
            busTypeName = itemView.findViewById(R.id.busTypeName);
            seatAvailable = itemView.findViewById(R.id.seatAvailable);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Turns the tag back into an index into filteredList, which must not have changed
            // since this row was last bound.
            BusDetail busDetail = filteredList.get(Integer.parseInt(view.getTag().toString()));
            ((BusListingActivity)context).itemClickListener(busDetail);
        }
    }
}
