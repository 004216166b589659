/*
 * Shows a customer's profile screen. The Customer passed in the intent fills the header at once;
 * the server copy, fetched with its session token, then refills it and feeds two tabs (activities
 * and followings) held in a ViewPager. Tabs and pager are kept in step by listeners in both
 * directions. The follow button carries the shown Customer as its tag and switches between follow
 * and unfollow. Both actions change the button before the network call and put it back on error. A
 * customer who is not logged in goes through Facebook sign-in first, with a runnable that repeats
 * the action.
 */
package com.example.gsrtcbusschedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.adapters.RecentlyViewedPagerAdapter;
import com.example.gsrtcbusschedule.fragments.CustomerActivityTabFragment;
import com.example.gsrtcbusschedule.fragments.CustomerFollowerTabFragment;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.helpers.socialLogin.FacebookAuthentication;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.CustomerActivity;
import com.example.gsrtcbusschedule.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements FacebookAuthentication.Host so the helper built with this activity can be obtained
 * back from it, and onActivityResult forwards every result to that same helper.
 */
public class ProfileActivity extends AppCompatActivity implements FacebookAuthentication.Host {
    public ImageView coverImg;   // Cover, shows the profile picture
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private TextView txvUserName,
            txvFollowerCount,
            txvSex,
            txvEditProfile,
            txvAbout,
            txvWebsite;
    public TextView txvFollowBtn;

    public RoundedImageView roundedImageView; //(For profile picture)

    /**
     * Customer received through the intent extra "CUSTOMER". It may be null, and the server
     * response handled in fetchCustomerDetails is never stored back into this field.
     */
    public Customer customer;

    /**
     * Created during field initialisation, before onCreate runs, with the activity itself as host.
     * The same instance receives every onActivityResult call.
     */
    private FacebookAuthentication facebookAuthentication = new FacebookAuthentication(this);

    @Override
    public FacebookAuthentication getFacebookAuthentication() {
        return facebookAuthentication;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Get Customer Object from intent
        customer = (Customer) getIntent().getSerializableExtra("CUSTOMER");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Views' initialisation
        coverImg = (ImageView) findViewById(R.id.cover);
        txvUserName = (TextView) findViewById(R.id.user_name);
        txvFollowerCount = (TextView) findViewById(R.id.follower_count);
        txvSex = (TextView) findViewById(R.id.sex);
        txvEditProfile = (TextView) findViewById(R.id.edit_profile);
        txvFollowBtn = (TextView) findViewById(R.id.followBtn);
        txvAbout = (TextView) findViewById(R.id.about);
        txvWebsite = (TextView) findViewById(R.id.website);
        roundedImageView = (RoundedImageView) findViewById(R.id.profile_picture);

        // Back press
        TextView txvBackpress = (TextView) findViewById(R.id.profile_backpress);
        txvBackpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // refreshScreenData reads the customer without a null check, so it is only called here
        // when one was passed in. The fetched copy later redraws the same views again.
        if (customer != null) {
            refreshScreenData(customer);
        }

        tabLayout = (TabLayout) findViewById(R.id.profile_tabs);
        viewPager = (ViewPager) findViewById(R.id.profile_view_pager);
        // Moves the selected tab when the user swipes pages. The reverse direction, where a tab
        // tap moves the pager, is set up by OnTabSelectedListener in prepareTabsContent.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Both the tab layout and the pager must already be found at this point, because this call
        // adds tabs and, through fetchCustomerDetails, sets the pager adapter.
        prepareTabsContent();
    }

    /*
    * Creating Tabs and their content
    *  */
    private void prepareTabsContent() {
        // The order of these titles must match the order in which attachViewPagerAdapter adds
        // fragments: index 0 is activities and index 1 is followings.
        String title[] = {"Activities", "Followings"};

        for (int i = 0; i < title.length; i++) {
            // Inflated without a parent because TabLayout takes the view as a custom tab view and
            // lays it out itself.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_view_text, null, false);

            TextView txvText = (TextView) view.findViewById(R.id.title);
            txvText.setText(title[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));

        }

        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener(this));

        // fetch customer details from server
        fetchCustomerDetails();
    }

    /**
     * Asks the server for the full customer and always ends by attaching a pager adapter. On
     * success it uses real lists; when offline, when no customer is known, or when the request
     * fails, it uses null lists, so the tabs never stay without fragments.
     */
    private void fetchCustomerDetails() {

        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_network_message),
                    Toast.LENGTH_LONG).show();
            attachViewPagerAdapter(null);
            return;
        }
        // Without a customer there is no profile to fetch; both tabs get null lists.
        if (customer == null) {
            attachViewPagerAdapter(null);
            return;
        }

        TaskHandler handler = TaskHandler.newInstance();
        // The callback's customer parameter shadows the field. The field keeps the intent copy,
        // while the screen and tabs switch to the response object.
        handler.fetchCustomerDetails(this, customer.getSessionToken(),
                true, new TaskHandler.ResponseHandler<Customer>() {
                    @Override
                    public void onResponse(Customer customer) {
                        // When the fetched profile belongs to the signed-in user, the shared
                        // customer instance is replaced with this fresher data before the screen
                        // is redrawn.
                        if (Utils.isCustomerSame(customer)) {
                            Customer.updateCustomerInstance(customer);
                        }
                        refreshScreenData(customer);
                        attachViewPagerAdapter(customer);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Toast.makeText(ProfileActivity.this,
                                getString(R.string.no_network_message),
                                Toast.LENGTH_LONG).show();
                        attachViewPagerAdapter(null);
                    }
                });

    }

    /**
     * Copies the customer's activities and followings into new lists and builds a fresh adapter on
     * every call, replacing any earlier one. With a null customer, both fragments receive null
     * lists.
     */
    public void attachViewPagerAdapter(Customer customer) {
        RecentlyViewedPagerAdapter adapter;
        ArrayList<CustomerActivity> activityList = null;
        ArrayList<Customer> followingList = null;
        if (customer != null) {
            activityList = new ArrayList<>(customer.getActivities());
            followingList = new ArrayList<>(customer.getFollowings());
        }

        // ************** set view pager adapter ****************************
        adapter = new RecentlyViewedPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(CustomerActivityTabFragment.newInstance(activityList));
        adapter.addFragment(CustomerFollowerTabFragment.newInstance(followingList));
        viewPager.setAdapter(adapter);

    }

    // to refresh Screen data
    public void refreshScreenData(final Customer customer) {
        // The edit link is hidden in both branches, so only the follow button's visibility depends
        // on whether Utils.isCustomerSame matches this customer.
        if (Utils.isCustomerSame(customer)) {
            // check if its own profile or not
            // hiding Follow button
            txvEditProfile.setVisibility(View.GONE);
            txvFollowBtn.setVisibility(View.GONE);
        } else {
            txvEditProfile.setVisibility(View.GONE);
            // The tag is how the click listener below finds its customer, so the listener always
            // acts on the customer of the latest refresh, not on the field.
            txvFollowBtn.setTag(customer);
            txvFollowBtn.setVisibility(View.VISIBLE);
            // The button follows the shown customer's state, so a later copy can restyle it
            // either way.
            if (customer.isFollowedByMe()) {
                txvFollowBtn.setBackgroundResource(R.drawable.following_button_round_corner);
                txvFollowBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                txvFollowBtn.setText(getString(R.string.txt_FOLLOWING));
            } else {
                Utils.getFollowUnFollowLayout(getApplicationContext(), txvFollowBtn, "FOLLOW");
            }

            txvFollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Customer customer = (Customer) v.getTag();
                    // The choice rests only on the button's current text. Exactly "FOLLOW" follows
                    // straight away; any other text, such as the FOLLOWING label set above, asks
                    // for confirmation before unfollowing.
                    if (txvFollowBtn.getText().equals("FOLLOW")) {
                        followingAction(customer);
                    } else {
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setMessage(getString(R.string.format_unfollow_txt, customer.getCustomerName()))
                                .setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        unfollowAction(customer);
                                    }
                                }).setNegativeButton(R.string.txt_no, null).show();
                    }

                }
            });
        }

        // Customer name
        if (!Utils.isNullOrEmpty(customer.getCustomerName())) {
            // Plus signs in the stored name become spaces before each word is capitalised. An
            // empty or missing name leaves whatever text the view already had.
            this.txvUserName.setText(Utils.getTextWordsInCaps(customer.getCustomerName().replace("+", " ")));
        }

        // Follower Count
        txvFollowerCount.setText(getString(R.string.format_follower_txt, customer.getFollowersCount()));
        // Opens the followers list for this customer, identified by the session token of the
        // customer passed to this refresh.
        txvFollowerCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, CustomerFollowersActivity.class);
                intent.putExtra("SESSION_TOKEN", customer.getSessionToken());
                startActivity(intent);

            }
        });

        // Gender
        if (!Utils.isNullOrEmpty(customer.getGender())) {
            txvSex.setText(Utils.getTextWordsInCaps(customer.getGender()));
        }

        // Profile picture
        if (!Utils.isNullOrEmpty(customer.getCustomerPic())) {

            // ********************* Using PICASSO **********************************
            Picasso.with(this)
                    .load(customer.getCustomerPic())
                    .placeholder(R.drawable.user_pic)
                    .error(R.drawable.user_pic)
                    .resize(96, 96)
                    .centerCrop()
                    .into(roundedImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // Once the rounded view holds the 96 by 96 center-cropped picture, the
                            // cover reuses that same drawable instead of loading the image a
                            // second time.
                            coverImg.setImageDrawable(roundedImageView.getDrawable());
                        }

                        // On failure, the rounded view shows the user_pic error drawable and the
                        // cover keeps whatever it already showed.
                        @Override
                        public void onError() {

                        }
                    });


            // The border is set only when a picture URL exists; without one, the view keeps the
            // border width from the layout.
            roundedImageView.setBorderWidth(2.0F);
        }


        // Bio
        if (!Utils.isNullOrEmpty(customer.getBio())) {
            // Bio and website are shown when they have text, but a later refresh with an empty
            // value does not hide them again or clear their old text.
            txvAbout.setVisibility(View.VISIBLE);
            txvAbout.setText(customer.getBio());
        }


        // Website link
        if (!Utils.isNullOrEmpty(customer.getWebsite())) {
            txvWebsite.setVisibility(View.VISIBLE);
            txvWebsite.setText(customer.getWebsite());
        }


    }

    /*
   * Follow other customer
   *  */
    public void followingAction(final Customer customer) {
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_network_message),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The button shows the following state before the request is sent. The error path restores
        // follow, and success marks the customer object, which is also the button's tag, as
        // followed.
        if (Utils.isCustomerLoggedIn(customer)) {
            // update layout
            Utils.getFollowUnFollowLayout(getApplicationContext(), txvFollowBtn, "FOLLOWING");

            // api call
            String actionType = "FOLLOW";
            TaskHandler handler = TaskHandler.newInstance();
            handler.customerFollowUnfollowAction(this, actionType,
                    customer.getSessionToken(),
                    new TaskHandler.ResponseHandler<String>() {
                        @Override
                        public void onResponse(final String response) {
                            customer.setFollowedByMe(true);
                        }

                        @Override
                        public void onError(final String errorMessage) {
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG)
                                    .show();
                            Utils.getFollowUnFollowLayout(getApplicationContext(), txvFollowBtn,
                                    "FOLLOW");
                        }
                    });

        } else {
            // Request code 100 ties this sign-in to the follow message in onActivityResult. The
            // runnable calls followingAction again with the same customer.
            FacebookAuthentication.signIn(this, 100, new Runnable() {
                @Override
                public void run() {
                    followingAction(customer);
                }
            });
        }


    }

    /*
    * UnFollow same customer
     *   */
    public void unfollowAction(final Customer customer) {
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_network_message),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Mirror of followingAction: the button switches to follow first, an error restores
        // following, and success clears the customer's followed flag.
        if (Utils.isCustomerLoggedIn(customer)) {
            // update layout
            Utils.getFollowUnFollowLayout(getApplicationContext(), txvFollowBtn, "FOLLOW");

            // api call
            String actionType = "UNFOLLOW";
            TaskHandler handler = TaskHandler.newInstance();
            handler.customerFollowUnfollowAction(this, actionType,
                    customer.getSessionToken(),
                    new TaskHandler.ResponseHandler<String>() {
                        @Override
                        public void onResponse(final String response) {
                            customer.setFollowedByMe(false);
                        }

                        @Override
                        public void onError(final String errorMessage) {
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG)
                                    .show();
                            Utils.getFollowUnFollowLayout(getApplicationContext(), txvFollowBtn,
                                    "FOLLOWING");
                        }
                    });

        } else {
            // Request code 101 ties this sign-in to the unfollow message in onActivityResult. The
            // runnable repeats unfollowAction with the same customer.
            FacebookAuthentication.signIn(this, 101, new Runnable() {
                @Override
                public void run() {
                    unfollowAction(customer);
                }
            });
        }
    }

    /*
    * handling Login result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook helper first, whichever of the branches below matches.
        facebookAuthentication.onActivityResult(requestCode, resultCode, data);
        // A result code of 101 after the follow sign-in (request 100) or the unfollow sign-in
        // (request 101) shows the matching login message. Any other combination shows nothing.
        if (requestCode == 100 && resultCode == 101) {
            Toast.makeText(this, getString(R.string.login_dialog_follow_txt), Toast.LENGTH_LONG).show();
        } else if (requestCode == 101 && resultCode == 101) {
            Toast.makeText(this, getString(R.string.login_dialog_unfollow_txt), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                super.onOptionsItemSelected(item);
        }
        // Returns true for every item, including those handed to the superclass.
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

    /*
   * Wraps the context for Calligraphy fonts
    */

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /*
    * OnTab selected listener class
     */
    public class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private ProfileActivity activity;

        OnTabSelectedListener(ProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Moves the pager to the tapped tab's index, which matches the fragment order built in
            // attachViewPagerAdapter.
            if (activity.viewPager != null) {
                activity.viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

}
