/*
 * Shows the ordered stops of one route as rows with city, landmark and departure time, using a
 * single row layout. updateList swaps in a new list and redraws all rows. Binding marks only the
 * final stop as the end of the route when it has no real departure time; every other row shows a
 * formatted time and a colored separator.
 */
package com.example.gsrtcbusschedule.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.RouteDetail;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.List;

public class BusRoutesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RouteDetail> routeList;

    public BusRoutesRecyclerViewAdapter(Context context, List<RouteDetail> routeList) {
        this.context = context;
        this.routeList = routeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RouteItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_bus_route, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RouteItemViewHolder) {
            RouteItemViewHolder routeItemViewHolder = (RouteItemViewHolder) holder;
            // Uses the adapter position of the holder, so a row that is rebinding reads the
            // current stop.
            RouteDetail routeDetail = routeList.get(holder.getAdapterPosition());

            routeItemViewHolder.txvStopName.setText(routeDetail.getCity());
            routeItemViewHolder.txvLandmark.setText(routeDetail.getLandmark());

            // The end label appears only on the last row, and only when its time is non-null and
            // either empty or "-". For example, a five-stop route whose fifth stop has "-" shows
            // txt_ends. A null time on the last row, or "-" on a middle row, goes to beautifyTime
            // instead.
            if (holder.getAdapterPosition() == getItemCount() - 1 &&
                    routeDetail.getDepartureTime() != null
                    && (routeDetail.getDepartureTime().isEmpty() || routeDetail.getDepartureTime().equals("-"))) {
                routeItemViewHolder.txvDepart.setText(context.getString(R.string.txt_ends));
                // The separator color is set in both branches because a reused row keeps whatever
                // color it had before.
                routeItemViewHolder.viewSeparator.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                routeItemViewHolder.txvDepart.setText(Utils.beautifyTime(routeDetail.getDepartureTime()));
                routeItemViewHolder.viewSeparator.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        }
    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    public void updateList(List<RouteDetail> routeList) {
        this.routeList = routeList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, which matches the single holder class checked in
        // onBindViewHolder.
        return 1;
    }

    class RouteItemViewHolder extends RecyclerView.ViewHolder {

        public TextView txvStopName;
        public TextView txvLandmark;
        public TextView txvDepart;
        public View viewSeparator;

        RouteItemViewHolder(View itemView) {
            super(itemView);

            txvStopName = itemView.findViewById(R.id.route_row_dst_name);
            txvLandmark = itemView.findViewById(R.id.route_row_landmark);
            txvDepart = itemView.findViewById(R.id.route_row_org_depart);
            viewSeparator = itemView.findViewById(R.id.iv_separator_completed);
        }
    }
}
