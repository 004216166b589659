/*
 * Shows a list of customer activities that is handed in when the fragment is made, or an
 * empty-state layout when that list is empty. newInstance puts the list into the arguments bundle
 * as a Serializable. onCreateView reads it back before inflating the layout, and onViewCreated
 * then sets up a vertical RecyclerView and chooses which of the two views to show. An adapter is
 * built only when there are items, and onResume refreshes it only if it exists.
 */
package com.example.gsrtcbusschedule.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.adapters.CustomerActivityListAdapter;
import com.example.gsrtcbusschedule.models.CustomerActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerActivityTabFragment extends Fragment {
    private static final String KEY_ACTIVITIES = "Activities";
    private List<CustomerActivity> activityList;
    private CustomerActivityListAdapter adapter;

    /**
     * Android keeps a fragment's arguments when it recreates the fragment, so a list stored here
     * is read again after recreation.
     */
    public static CustomerActivityTabFragment newInstance(ArrayList<CustomerActivity> activityList) {
        CustomerActivityTabFragment customerActivityTabFragment = new CustomerActivityTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ACTIVITIES, activityList);
        customerActivityTabFragment.setArguments(bundle);
        return customerActivityTabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the fragment to have been made by newInstance; without arguments, getArguments
        // returns null and this line throws.
        activityList = (ArrayList<CustomerActivity>) getArguments().getSerializable(KEY_ACTIVITIES);
        return inflater.inflate(R.layout.fragment_customer_activity_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUI(view);
    }

    private void setUI(View view){
        View lytEmptyActivityList = view.findViewById(R.id.lytEmptyActivityList);

        RecyclerView lvActivityList = (RecyclerView) view.findViewById(R.id.lvActivityList);
        lvActivityList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A null list and an empty list both show the empty layout. In that case adapter stays
        // null, so onResume has nothing to refresh.
        if(activityList != null && activityList.size() > 0) {
            lvActivityList.setVisibility(View.VISIBLE);
            lytEmptyActivityList.setVisibility(View.GONE);
            adapter = new CustomerActivityListAdapter(getActivity(), activityList);
            lvActivityList.setAdapter(adapter);
        } else {
            lytEmptyActivityList.setVisibility(View.VISIBLE);
            lvActivityList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the fragment comes back to the front.
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
