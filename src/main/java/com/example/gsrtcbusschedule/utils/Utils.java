/*
 * Stateless helpers used across the app for network and login checks, date and time parsing and
 * formatting, small text transforms and view styling. Login checks combine values stored through
 * PreferencesHelper with the Customer model. The font helper applies FontUtil's typeface across a
 * view tree. The date helpers chain through formatDateByPattern and formatDateByPatternAsString
 * with Locale.US, so parsing does not depend on the device language.
 */
package com.example.gsrtcbusschedule.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.Review;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Utils {

    /**
     * Returns false when the connectivity service or an active network is unavailable; otherwise
     * it reports whether that network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null)
                return activeNetwork.isConnected();
        }
        return false;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String getValidatedString(String s) {
        // Returns "N/A" for null or empty input, so callers get a display placeholder instead of a
        // blank.
        return isNullOrEmpty(s) ? "N/A" : s;
    }

    public static boolean isCustomerLoggedIn(Customer customer) {
        // A null argument falls back to the shared Customer instance. The user counts as logged in
        // only with a successful auth flag, a non-empty stored session token and a customer id
        // above zero.
        if (customer == null) {
            customer = Customer.getInstance();
        }

        return PreferencesHelper.isAuthSuccessful() && !Utils.isNullOrEmpty(PreferencesHelper.getSessionToken()) && customer != null && customer.getCustomerId() > 0;
    }

    public static boolean isCustomerSame(Customer customer) {
        if (customer == null) {
            return false;
        } else if (PreferencesHelper.isAuthSuccessful() && !isNullOrEmpty(PreferencesHelper.getSessionToken()) && customer.getSessionToken().equals(PreferencesHelper.getSessionToken())) {
            return true;
        }

        return false;
    }

    public static void contactUs(final Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", GlobalReferenceEngine.contactEmail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            // If no app resolves the mailto intent, or only the platform fallback activity does, a
            // toast is shown instead of a chooser.
            ComponentName cmp = intent.resolveActivity(activity.getPackageManager());
            ComponentName fallbackCmp = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
            if (cmp != null && !cmp.equals(fallbackCmp)) {
                activity.startActivity(Intent.createChooser(intent, "Send email..."));
            } else {
                // Show message to the user, to configure an email account
                Toast.makeText(activity, "Email client not found on your device!", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable t) {
            // Any failure while resolving or launching is logged at debug level, with the app name
            // as the tag.
            Log.d(activity.getString(R.string.app_name), t.toString());
        }
    }

    public static Date formatDateByPattern(String pattern, String date) {
        // Null or empty input yields the current date and time, while text that fails to parse
        // yields null. For example, pattern "HH:mm" with "09:15" gives 09:15 on the epoch day in
        // the default time zone.
        if (date != null && !date.contentEquals("")) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);

                return dateFormat.parse(date);
            } catch (Exception e) {
            }
        } else {
            return new Date();
        }

        return null;
    }

    public static long getTimestamp(String pattern, Date date) {
        try {
            // Formats the date with the pattern, turns slashes into dashes and reparses the text
            // as day-month-year, giving midnight of that day. With pattern "dd/MM/yyyy", 14:20 on
            // some day becomes 00:00 of the same day, and any text after the year is ignored by
            // the parse. If the text does not parse at all, the original timestamp is returned
            // unchanged.
            String fmtDate = formatDateByPatternAsString(pattern, date);

            fmtDate = fmtDate.replace("/", "-");

            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(fmtDate).getTime();
        } catch (Exception e) {
            return date.getTime();
        }
    }

    public static String formatDateByPatternAsString(String pattern, Date date) {
        // A null date formats as the current moment.
        if (date == null) {
            date = new Date();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);

        return dateFormat.format(date);
    }

    public static String calculateArrivalTime(String departureTime, String fetchedDuration) {
        // Returns "-" when either input is missing, the departure is the "-" placeholder, or the
        // duration has no colon.
        if (Utils.isNullOrEmpty(departureTime) || departureTime.equals("-") || Utils.isNullOrEmpty(fetchedDuration) || !fetchedDuration.contains(":")) {
            return "-";
        }

        String timeParts[] = fetchedDuration.split(":");

        Date departureDate = Utils.formatDateByPattern("HH:mm", departureTime);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(departureDate);

        // The duration is read as hours:minutes. Departure "10:30" with "2:45" gives "13:15". Only
        // the clock part is kept, so "23:00" plus "2:00" wraps to "01:00". Non-numeric parts throw
        // NumberFormatException to the caller.
        calendar.add(Calendar.HOUR, Integer.parseInt(timeParts[0]));
        calendar.add(Calendar.MINUTE, Integer.parseInt(timeParts[1]));

        return formatDateByPatternAsString("HH:mm", calendar.getTime());
    }

    public static String beautifyTime(String time) {
        if (Utils.isNullOrEmpty(time) || time.equals("-"))
            return "-";

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // Expects a full "dd/MM/yyyy HH:mm:ss" timestamp and keeps only hours and minutes, so a
        // value whose time part is 14:20:00 becomes "14:20".
        return dateFormat.format(Utils.formatDateByPattern("dd/MM/yyyy HH:mm:ss", time));
    }

    public static String humanReadableTime(String date) {
        if (isNullOrEmpty(date)) {
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        long timeInMillis = 0;

        try {
            // Expects "yyyy-MM-dd HH:mm:ss" in the device time zone; text that does not parse
            // returns an empty string.
            timeInMillis = dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            return "";
        }

        // Produces a relative phrase such as "5 minutes ago", with seconds as the smallest unit.
        return DateUtils.getRelativeTimeSpanString(timeInMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
    }

    public static String beautifyDateStrByPattern(String pattern, Date date) {
        if (date == null) {
            // Unlike formatDateByPatternAsString, a null date renders as "-" rather than as the
            // current time.
            return "-";
        }

        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static boolean isCurrentDate(Date date) {
        if (date == null)
            return false;

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        // Builds day/month/year strings for the given date and for now. Calendar months are
        // zero-based on both sides, so the comparison is consistent and ignores the time of day.
        String formattedDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.YEAR);

        calendar = GregorianCalendar.getInstance();

        return formattedDate.equals(calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.YEAR));
    }

    // 1 = previous; -1 = next;
    public static Date getNextOrPreviousDate(int direction, Date date) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        // Direction 1 steps back one day, and every other value steps forward, not only -1.
        // Calendar rolls over months and years, so the first of a month minus one day gives the
        // last day of the previous month.
        if (direction == 1) {
            calendar.add(Calendar.DATE, -1);
        } else {
            calendar.add(Calendar.DATE, 1);
        }

        return calendar.getTime();
    }

    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December.
     */
    private static String[] monthStr = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static String beautifyDate(Date date) {
        if (date == null) {
            date = new Date();
        }

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        CharSequence dayOfTheWeek = DateFormat.format("EEEE", date);
        String suffix = getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH));

        // Gives the day with an ordinal suffix in superscript HTML markup, the short month name,
        // the year and the full weekday name in the device language. For example, it starts with
        // "21<sup>st</sup> Mar" followed by the year and weekday.
        return calendar.get(Calendar.DAY_OF_MONTH) + suffix + " "
                + monthStr[calendar.get(Calendar.MONTH)] + " "
                + calendar.get(Calendar.YEAR) + ", " + dayOfTheWeek;
    }

    private static String getDayOfMonthSuffix(final int n) {
        // 11, 12 and 13 take "th" before the last-digit rule is applied, so 11 gives th while 21
        // gives st, 22 nd and 23 rd.
        if (n >= 11 && n <= 13) {
            return "<sup>th</sup>";
        }

        switch (n % 10) {
            case 1:
                return "<sup>st</sup>";

            case 2:
                return "<sup>nd</sup>";

            case 3:
                return "<sup>rd</sup>";

            default:
                return "<sup>th</sup>";
        }
    }

    public static int str_redirect = 0;

    public static void changeStatusBarColor(Activity activity ,int color) {
        // Only API 21 and later can colour the status bar; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // update the color and convert to darker color
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Darkens the colour by scaling its HSV value by 0.8, so a value of 1.0 becomes 0.8
            // while hue and saturation stay the same.
            hsv[2] *= 0.8f;
            color = Color.HSVToColor(hsv);

            window.setStatusBarColor(color);
        }
    }
    public static void apply(Context context, ViewGroup viewGroup) {
        // Walks the tree depth-first, giving every TextView, including subclasses such as Button,
        // the bold asset font; nested groups are handled by recursion.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            if (child instanceof TextView) {
                ((TextView) child).setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD.toString()));
            } else if (child instanceof ViewGroup) {
                apply(context, (ViewGroup) child);
            }
        }
    }
    // Returns true while the activity is still alive (not finishing and not destroyed)
    public static boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) return false;

        // Activity.isDestroyed exists only from API 17, so earlier versions can check isFinishing
        // alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !((Activity) context).isFinishing();
        } else {
            return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        }
    }

    public static void getFollowUnFollowLayout(Context context, TextView followStatus, String customerStatus) {
        // Any status other than "FOLLOWING", compared case-insensitively, gets the follow style.
        if (customerStatus.equalsIgnoreCase("FOLLOWING")) {
            followStatus.setBackgroundResource(R.drawable.following_button_round_corner);
            followStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            followStatus.setText(context.getString(R.string.txt_FOLLOWING));
        } else {
            followStatus.setBackgroundResource(R.drawable.follow_button_round_corner);
            followStatus.setTextColor(ContextCompat.getColor(context, R.color.black_opaque_50));
            followStatus.setText(context.getString(R.string.txt_FOLLOW));

        }
    }


    public static String getTextWordsInCaps(String str) {
        try {
            // Lowercases everything after the first character, then uppercases each character that
            // follows a space, so "CENTRAL BUS STAND" becomes "Central Bus Stand". Empty or null
            // input, or a trailing space, throws inside the try and returns the input unchanged.
            String capitalizedStr = String.valueOf(str.charAt(0)).toUpperCase() + str.subSequence(1, str.length()).toString().toLowerCase();

            for (int i = 0; i < capitalizedStr.length(); i++) {
                if (String.valueOf(capitalizedStr.charAt(i)).contains(" ")) {
                    int j = i + 1;

                    capitalizedStr = capitalizedStr.subSequence(0, j) + String.valueOf(capitalizedStr.charAt(j)).toUpperCase() + capitalizedStr.subSequence(j + 1, capitalizedStr.length()).toString().toLowerCase();
                }
            }

            return capitalizedStr;
        } catch (Exception e) {
            return str;
        }
    }

    public static int getRatingBackgroundColor(Context context, Review review) {
        // Ratings 1 to 5 each map to their own colour resource; any other value uses the rating 1
        // colour.
        if (review.getOverallRating() == 1)
            return ContextCompat.getColor(context, R.color.rating_1);
        else if (review.getOverallRating() == 2)
            return ContextCompat.getColor(context, R.color.rating_2);
        else if (review.getOverallRating() == 3)
            return ContextCompat.getColor(context, R.color.rating_3);
        else if (review.getOverallRating() == 4)
            return ContextCompat.getColor(context, R.color.rating_4);
        else if (review.getOverallRating() == 5)
            return ContextCompat.getColor(context, R.color.rating_5);
        else {
            return ContextCompat.getColor(context, R.color.rating_1);
        }

    }
}
