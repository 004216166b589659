/*
 * Shows the customers passed in at creation as a follower list, or an empty-state layout when
 * there are none. newInstance stores the list in the arguments bundle. onCreateView restores the
 * list before inflating the layout, and onViewCreated builds a vertical RecyclerView and chooses
 * between the list and the empty layout. The adapter exists only when the list has items, and
 * onResume redraws the rows through it when it is present.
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
import com.example.gsrtcbusschedule.adapters.CustomerFollowListAdapter;
import com.example.gsrtcbusschedule.models.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerFollowerTabFragment extends Fragment {
    private static final String KEY_FOLLOWERS = "Followers";
    private List<Customer> followerList;
    private CustomerFollowListAdapter followingListAdapter;

    /**
     * Arguments survive the system recreating the fragment, so the list is available again
     * afterwards.
     */
    public static CustomerFollowerTabFragment newInstance(ArrayList<Customer> followerList) {
        CustomerFollowerTabFragment customerFollowerTabFragment = new CustomerFollowerTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOLLOWERS, followerList);
        customerFollowerTabFragment.setArguments(bundle);
        return customerFollowerTabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Works only for fragments created through newInstance; otherwise getArguments is null and
        // this throws.
        followerList = (ArrayList<Customer>) getArguments().getSerializable(KEY_FOLLOWERS);
        return inflater.inflate(R.layout.fragment_customer_follower_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUI(view);
    }

    private void setUI(View view){
        View lytEmptyFollowerList = view.findViewById(R.id.lytEmptyFollowerList);

        RecyclerView lvFollowerList = (RecyclerView) view.findViewById(R.id.lvFollowerList);
        lvFollowerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both null and zero items lead to the empty layout, and followingListAdapter is then left
        // null.
        if(followerList != null && followerList.size() > 0) {
            lvFollowerList.setVisibility(View.VISIBLE);
            lytEmptyFollowerList.setVisibility(View.GONE);
            followingListAdapter = new CustomerFollowListAdapter(getActivity(), followerList);
            followingListAdapter.notifyDataSetChanged();
            lvFollowerList.setAdapter(followingListAdapter);
        } else {
            lytEmptyFollowerList.setVisibility(View.VISIBLE);
            lvFollowerList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers the empty case, where no adapter was ever made.
        if(followingListAdapter != null) followingListAdapter.notifyDataSetChanged();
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
