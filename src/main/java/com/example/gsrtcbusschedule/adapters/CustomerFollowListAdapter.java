/*
 * Shows a list of customers with a follow toggle on each row, plus a trailing loading row while
 * fewer customers are held than the expected total. A row shows the name, review and follower
 * counts, and a picture; tapping it opens that customer's profile. Follow and unfollow change the
 * button label before the network call, put it back on error, and set the customer's followed flag
 * only on success. If the customer is not logged in, sign-in runs first through the host screen
 * and the action is retried. The context must be an AppCompatActivity that also implements
 * FacebookAuthentication.Host, or the casts in the constructor and sign-in calls fail.
 */
package com.example.gsrtcbusschedule.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.ProfileActivity;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.helpers.socialLogin.FacebookAuthentication;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomerFollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the constructor's Context cast to AppCompatActivity; it is used for inflating,
     * dialogs, toasts, starting screens and as the sign-in host.
     */
    public AppCompatActivity context;

    /**
     * Expected number of customers in total; while the list is shorter, a loading row is added at
     * the end.
     */
    private int totalFollowers;
    private List<Customer> listCustomers;

    public CustomerFollowListAdapter(Context context, List<Customer> listCustomers) {
        this.context = (AppCompatActivity) context;
        this.listCustomers = listCustomers;
        // The initial total equals the list size, so no loading row appears until updateList
        // supplies a larger total; for example, 10 customers give a total of 10 and a count of 10.
        totalFollowers = listCustomers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 2 is a follower row, anything else is the loading footer
        switch (viewType) {
            case 2:
                return new CustomerFollowerHolder(LayoutInflater.from(context)
                        .inflate(R.layout.row_customer_follow_item, parent, false));
            default:
                return new ProgressBarViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_review_list_loading, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomerFollowerHolder) {
            CustomerFollowerHolder customerFollowerHolder = (CustomerFollowerHolder) holder;
            final Customer customerItem = listCustomers.get(holder.getAdapterPosition());

            customerFollowerHolder.txvProfileName.setText(Utils.getTextWordsInCaps(customerItem.getCustomerName()));
            customerFollowerHolder.txvProfileStats.setText(context.getString(R.string.format_customer_reviews_followers,
                    customerItem.getReviewsCount(), customerItem.getFollowersCount()));
            // The picture is resized to 36x36 and centre-cropped, with the user_pic drawable shown
            // while loading and on failure.
            Picasso.with(context).load(customerItem.getCustomerPic()).placeholder(R.drawable.user_pic)
                    .error(R.drawable.user_pic).resize(36, 36).centerCrop().into(customerFollowerHolder.profilePic);

            // The row for the signed-in customer has no follow button.
            if (Utils.isCustomerSame(customerItem)) {
                customerFollowerHolder.profileFollowBtn.setVisibility(View.GONE);
            } else {
                customerFollowerHolder.profileFollowBtn.setVisibility(View.VISIBLE);
                // The customer is stored on the button so the click handler reads it from the
                // clicked view.
                customerFollowerHolder.profileFollowBtn.setTag(customerItem);
                customerFollowerHolder.profileFollowBtn.setClickable(true);

                customerFollowerHolder.profileFollowBtn.setOnClickListener(new View.OnClickListener() {
                    CustomerFollowerHolder _holder = customerFollowerHolder;

                    @Override
                    public void onClick(View v) {
                        final Customer customer = (Customer) v.getTag();

                        // The current label text picks the action: exactly "FOLLOW" follows at
                        // once, and any other text asks for confirmation before unfollowing.
                        if (_holder.profileFollowBtn.getText().equals("FOLLOW")) {
                            followingAction(customer, _holder.profileFollowBtn);
                        } else {
                            new AlertDialog.Builder(context)
                                    .setMessage(context.getString(R.string.format_unfollow_txt, customer.getCustomerName()))
                                    .setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            unfollowAction(customer, _holder.profileFollowBtn);
                                        }
                                    })
                                    .setNegativeButton(R.string.txt_no, null)
                                    .show();
                        }
                    }
                });

                // The starting label comes from the customer's followed flag, which the follow and
                // unfollow callbacks update on success.
                if (customerItem.isFollowedByMe()) {
                    Utils.getFollowUnFollowLayout(context, customerFollowerHolder.profileFollowBtn, "FOLLOWING");
                } else {
                    Utils.getFollowUnFollowLayout(context, customerFollowerHolder.profileFollowBtn, "FOLLOW");

                }
            }

            // The row's own click handler reads the customer from this tag to open the profile.
            customerFollowerHolder.itemView.setTag(customerItem);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the loading row while not everything is loaded; for example, 10 held
        // of 25 expected gives 11 items.
        return areAllFollowersLoaded() ? listCustomers.size() : listCustomers.size() + 1;
    }

    /**
     * With 10 held of 25 expected, positions 0 to 9 get type 2 and position 10, the last, gets
     * type 1.
     */
    @Override
    public int getItemViewType(int position) {
        // 1 = loading footer, 2 = follower row
        return !areAllFollowersLoaded() && isItemCountAtPosition(position) ? 1 : 2;
    }

    /**
     * Once the list holds at least the total, everything counts as loaded, so a total of 0 or less
     * never shows the loading row.
     */
    private boolean areAllFollowersLoaded() {
        return totalFollowers <= listCustomers.size();
    }

    /**
     * getItemCount already includes the loading slot, so this is true for the loading row's
     * position.
     */
    private boolean isItemCountAtPosition(int position) {
        return getItemCount() - 1 == position;
    }

    /**
     * The holder is the click listener for the whole row and opens ProfileActivity with the
     * customer passed under the key "CUSTOMER".
     */
    class CustomerFollowerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView profilePic;
        TextView txvProfileName;
        TextView txvProfileStats;
        TextView profileFollowBtn;

        CustomerFollowerHolder(View itemView) {
            super(itemView);

            profilePic = itemView.findViewById(R.id.profilePic);
            txvProfileName = itemView.findViewById(R.id.profileName);
            txvProfileStats = itemView.findViewById(R.id.profileStats);
            profileFollowBtn = itemView.findViewById(R.id.profileFollowBtn);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Customer customerItem = (Customer) v.getTag();
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("CUSTOMER", customerItem);
            context.startActivity(intent);
        }
    }

    /**
     * Placeholder holder for the loading row; onBindViewHolder sets nothing on it.
     */
    class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBarViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Keeps the given list itself and the new total, which together decide whether the loading row
     * appears, then redraws every row.
     */
    public void updateList(List<Customer> customers, int totalFollowers) {
        this.listCustomers = customers;
        this.totalFollowers = totalFollowers;
        notifyDataSetChanged();
    }

    /**
     * Offline: shows a toast and changes nothing. Not logged in: signs in through the host screen
     * first (request 100) and then follows. Otherwise the label
     * turns to FOLLOWING before the request. An error restores FOLLOW and shows the message, and
     * only success marks the customer as followed.
     */
    public void followingAction(final Customer customer, final TextView textView) {

        if (!Utils.isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.no_network_message), Toast.LENGTH_LONG).show();
        } else if (Utils.isCustomerLoggedIn(customer)) {
            Utils.getFollowUnFollowLayout(context, textView, "FOLLOWING");
            TaskHandler.newInstance().customerFollowUnfollowAction(context, "FOLLOW",
                    customer.getSessionToken(), new TaskHandler.ResponseHandler<String>() {
                        @Override
                        public void onError(String error) {
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                            Utils.getFollowUnFollowLayout(context, textView, "FOLLOW");
                        }

                        @Override
                        public void onResponse(String result) {
                            customer.setFollowedByMe(true);
                        }
                    });
        } else {
            // The Runnable calls this method again after sign-in, so the network and login checks
            // run once more before following.
            FacebookAuthentication.signIn((FacebookAuthentication.Host) context, 100, new Runnable() {
                @Override
                public void run() {
                    followingAction(customer, textView);
                }
            });
        }
    }

    /**
     * Mirrors followingAction: the label turns to FOLLOW before the request, an error restores
     * FOLLOWING and shows the message, and only success clears the followed flag. Sign-in uses
     * request 101, so the host can tell it apart from the follow request, which uses 100.
     */
    public void unfollowAction(final Customer customer, final TextView textView) {

        if (!Utils.isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.no_network_message), Toast.LENGTH_LONG).show();
        } else if (Utils.isCustomerLoggedIn(customer)) {
            Utils.getFollowUnFollowLayout(context, textView, "FOLLOW");
            TaskHandler.newInstance().customerFollowUnfollowAction(context, "UNFOLLOW",
                    customer.getSessionToken(), new TaskHandler.ResponseHandler<String>() {
                        @Override
                        public void onError(String error) {
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                            Utils.getFollowUnFollowLayout(context, textView, "FOLLOWING");
                        }

                        @Override
                        public void onResponse(String result) {
                            customer.setFollowedByMe(false);
                        }
                    });
        } else {
            FacebookAuthentication.signIn((FacebookAuthentication.Host) context, 101, new Runnable() {
                @Override
                public void run() {
                    unfollowAction(customer, textView);
                }
            });
        }
    }

}
