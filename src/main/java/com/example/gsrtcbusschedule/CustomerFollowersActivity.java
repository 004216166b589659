/*
 * Shows a paged list of followers for the session token passed in the "SESSION_TOKEN" extra. Setup
 * requests page 1. Scrolling to the last row then asks for the next page while fewer rows are
 * loaded than the server's record count. TaskHandler delivers each page to handleResponse, which
 * appends the rows and refreshes the adapter. pageCount, isLoading and followerList are the state
 * these steps share. The activity also hosts a Facebook login helper and forwards activity results
 * to it.
 */
package com.example.gsrtcbusschedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.adapters.CustomerFollowListAdapter;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.helpers.socialLogin.FacebookAuthentication;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.CustomerFollowers;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CustomerFollowersActivity extends AppCompatActivity implements FacebookAuthentication.Host {

    private String sessionToken;
    private View lytEmpty;
    private RecyclerView recyclerViewFollowers;
    private CustomerFollowListAdapter adapter;
    /**
     * The same list instance is given to the adapter; pages are appended to it and it is never
     * replaced.
     */
    public List<Customer> followerList;
    public CustomerFollowers response;
    /**
     * The page to request next; it starts at 1, goes up before each later fetch and goes back down
     * when that fetch fails.
     */
    public int pageCount = 1;
    /**
     * Set while a request is in flight, so repeated scroll events cannot start overlapping page
     * requests.
     */
    private boolean isLoading;

    /**
     * Built when the field is initialised, with this activity as its host;
     * getFacebookAuthentication exposes it for the Host interface.
     */
    private FacebookAuthentication facebookAuthentication = new FacebookAuthentication(this);

    @Override
    public FacebookAuthentication getFacebookAuthentication() {
        return facebookAuthentication;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_followers);

        Intent intent = getIntent();
        sessionToken = intent.getStringExtra("SESSION_TOKEN");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView actionBarTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getString(R.string.activity_customer_followers));

        lytEmpty = findViewById(R.id.emptyLayout);

        recyclerViewFollowers = (RecyclerView) findViewById(R.id.recyclerViewFollowers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewFollowers.setLayoutManager(linearLayoutManager);
        followerList = new ArrayList<>();
        adapter = new CustomerFollowListAdapter(this, followerList);
        recyclerViewFollowers.setAdapter(adapter);
        recyclerViewFollowers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 45 records on the server, 20 rows loaded and no request running,
                // reaching the 20th row fully (position 19 of 20) moves pageCount from 1 to 2.
                // Page 2 is then fetched without a progress indicator.
                if (!isLoading && response != null && followerList.size() < response.getRecordsCount()) {
                    if (linearLayoutManager.getItemCount() - 1 == linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                        pageCount++;
                        fetchFollowers(false);
                    }
                }
            }
        });

        // Only this first request shows a progress indicator.
        fetchFollowers(true);
    }

    /**
     * With no network or on an error, the empty view appears only if nothing has loaded yet, the
     * rows already loaded stay shown, and a failed later page is asked for again on the next scroll.
     */
    public void fetchFollowers(boolean isProgressVisible) {
        if (Utils.isNetworkConnected(this)) {
            isLoading = true;
            TaskHandler.newInstance().fetchCustomerFollowers(this, sessionToken, pageCount, isProgressVisible,
                    new TaskHandler.ResponseHandler<CustomerFollowers>() {
                        @Override
                        public void onError(String message) {
                            isLoading = false;
                            // Example: if page 2 fails with 20 rows loaded, pageCount returns to 1
                            // so the next scroll asks for page 2 again. If page 1 fails, nothing
                            // has loaded and pageCount stays 1.
                            if (followerList.size() > 0) pageCount--;
                            showOrHideElements(followerList.size() > 0);
                        }

            @Override
            public void onResponse(CustomerFollowers response) { isLoading = false; handleResponse(response); }
        });
    } else { if (followerList.size() > 0) pageCount--; showOrHideElements(followerList.size() > 0); }
}

    /**
     * A page with a followers list is appended when earlier rows exist or it brings new followers.
     * The adapter also receives the server's total count.
     */
    public void handleResponse(CustomerFollowers response) {
        // The response is stored even when it is null; the scroll listener then stops paging until
        // a non-null response arrives.
        this.response = response;
        // If no rows have loaded and this page has no followers, the else branch runs and the
        // empty view is shown.
        if (response != null && response.getFollowers() != null && (followerList.size() > 0 || response.getFollowers().size() > 0)) {
            followerList.addAll(response.getFollowers());
            showOrHideElements(true);
            adapter.updateList(followerList, response.getRecordsCount());
        } else {
            showOrHideElements(followerList.size() > 0);
        }
    }

    /**
     * The empty view changes only while no rows are loaded; the list's visibility always follows
     * the flag.
     */
    public void showOrHideElements(boolean isFollowersAvailable) {
        if (followerList.size() <= 0) {
            lytEmpty.setVisibility(isFollowersAvailable ? View.GONE : View.VISIBLE);
        }
        recyclerViewFollowers.setVisibility(isFollowersAvailable ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook helper first, whatever its request code.
        facebookAuthentication.onActivityResult(requestCode, resultCode, data);
        // Request 100 with result 101 shows the follow message, and request 101 with result 101
        // shows the unfollow message.
        if (requestCode == 100 && resultCode == 101) {
            Toast.makeText(CustomerFollowersActivity.this, getString(R.string.login_dialog_follow_txt), Toast.LENGTH_LONG).show();
        } else if (requestCode == 101 && resultCode == 101) {
            Toast.makeText(CustomerFollowersActivity.this, getString(R.string.login_dialog_unfollow_txt), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up pops a fragment off the back stack if there is one; otherwise it closes the
                // activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
