/*
 * Lists recent bus searches as rows built from the origin and destination stop titles and codes,
 * and lets a long press delete one entry after confirmation. The list is replaced as a whole
 * through updateListData. Each bind stores the row's position as the view tag, and the click
 * handlers parse that tag back to find the entry. A tap hands the entry to
 * SearchBusActivity.itemClickListener, so context must be a SearchBusActivity. A confirmed delete
 * removes rows from two database tables, drops the item from the list and tells the activity
 * whether any history is left.
 */
package com.example.gsrtcbusschedule.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.SearchBusActivity;
import com.example.gsrtcbusschedule.database.BusListingTableAdapter;
import com.example.gsrtcbusschedule.database.SearchBusHistoryTableAdapter;
import com.example.gsrtcbusschedule.models.SearchBusHistory;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SearchBusHistory> historyList = new ArrayList<>();
    public Activity context;


    public RecentSearchHistoryAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(this.context).inflate(R.layout.row_search_bus_history_item, parent, false);
        return new SearchBusHistoryItemHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        SearchBusHistoryItemHolder historyItemHolder = (SearchBusHistoryItemHolder) holder;
        // The adapter position is used both to fetch the item and as the tag, so the two always
        // agree.
        SearchBusHistory currentItem = historyList.get(holder.getAdapterPosition());
        // The format string takes four arguments in order: origin title, origin code, destination
        // title, destination code; both stops must be non-null here.
        String displayText = context.getString(R.string.format_station_name, currentItem.getBusStopFrom().getBusStopTitle(),
                currentItem.getBusStopFrom().getBusStopCode(), currentItem.getBusStopTo().getBusStopTitle(), currentItem.getBusStopTo().getBusStopCode());
        historyItemHolder.txtStation.setText(displayText);
        // The tag holds the index that onClick and onLongClick read back as text to look up the
        // entry.
        historyItemHolder.itemView.setTag(holder.getAdapterPosition());
    }


    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 3 for a non-null entry without an origin stop and 1 otherwise;
        // onCreateViewHolder ignores the value and inflates the same row for both.
        return (historyList.get(position) != null && historyList.get(position).getBusStopFrom() == null) ? 3 : 1;
    }


    public void updateListData(List<SearchBusHistory> currentList) {

        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // After this the adapter holds the caller's list itself, so removals in
        // itemLongClickListener also change that list.
        historyList = currentList;
        notifyDataSetChanged();
    }


    class SearchBusHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView txtStation;

        SearchBusHistoryItemHolder(View itemView) {

            super(itemView);
            txtStation = (TextView) itemView.findViewById(R.id.station_txt);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }


        @Override
        public void onClick(View view) {
            ((SearchBusActivity) RecentSearchHistoryAdapter.this.context).itemClickListener(historyList.get(Integer.parseInt(view.getTag().toString())));
        }

        @Override
        public boolean onLongClick(View view) {

            itemLongClickListener(Integer.parseInt(view.getTag().toString()));
            // Returning true consumes the long press so the ordinary click does not also fire.
            return true;
        }
    }

    /**
     * On Yes, deletes the search record by its id and the bus listings stored for its origin and
     * destination codes, then removes the row; database errors are only printed and the row is
     * still removed. No just dismisses the dialog.
     */
    public void itemLongClickListener(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.txt_confirm_delete_all_history);
        builder.setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                // position was captured when the long press happened.
                if (historyList != null && historyList.size() > 0) {

                    SearchBusHistory item = historyList.get(position);
                    if (item != null) {

                        try {

                            SearchBusHistoryTableAdapter searchBusHistoryTableAdapter = new SearchBusHistoryTableAdapter(context);
                            searchBusHistoryTableAdapter.deleteHistoryById(String.valueOf(item.getId()), true);

                            BusListingTableAdapter busListingTableAdapter = new BusListingTableAdapter(context);
                            busListingTableAdapter.deleteHistoryByArgs(item.getBusStopFrom().getBusStopCode(), item.getBusStopTo().getBusStopCode());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        historyList.remove(position);
                        // Rebinding every row also rewrites the position tags, which shift down by
                        // one after the removed index.
                        notifyDataSetChanged();
                        ((SearchBusActivity) context).showOrHideHistoryElements(historyList.size() > 0);
                    }

                }
            }
        });
        builder.setNegativeButton(R.string.txt_no, null).show();

    }


}
