/*
 * Scrapes the bus services between two stops for one date by posting a search form and parsing the
 * HTML that comes back with Jsoup. The constructor stores the stops, the date and the callback,
 * and may build a progress dialog. onPreExecute shows that dialog, doInBackground runs
 * parseDetailsUrl on the worker thread, and onPostExecute dismisses the dialog. parseDetailsUrl
 * first reads the group headers, each holding a bus type and a row count, then walks the service
 * rows and gives each row the type of its current group. Results, not-found and errors all go to
 * the IResponseCallback, which is invoked from the worker thread rather than the main thread.
 */
package com.example.gsrtcbusschedule.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.gsrtcbusschedule.models.BusDetail;
import com.example.gsrtcbusschedule.models.BusHeader;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.RouteDetail;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScraperAsyncTask extends AsyncTask<String, Void, Void> {

    /**
     * parseDetailsUrl reports through these methods. onNotFound is used for an empty body or the
     * site's no-buses text. onResponse receives the parsed list. onError receives a fixed generic
     * message for a non-200 status or for any exception during fetching or parsing. Calls arrive
     * on the background thread, so a receiver that touches views has to move that work to the main
     * thread.
     */
    public interface IResponseCallback {
        void onResponse(List<BusDetail> list);

        void onError(String message);

        void onNotFound();
    }

    /**
     * Null unless the constructor built it; onPreExecute and onPostExecute check for null before
     * using it.
     */
    private ProgressDialog dProgress;

    /**
     * Used only to build the dialog and to check Utils.isActivityAlive before showing or
     * dismissing it.
     */
    private Context context;

    private IResponseCallback callback;

    /**
     * Each stop's title, code and id fill several of the posted form fields.
     */
    private BusStop busStopFrom, busStopTo;

    /**
     * Formatted as day/month/four-digit year and posted in several fields, including
     * hiddenCurrentDate.
     */
    private Date journeyDate;

    public ScraperAsyncTask (Context context, BusStop busStopFrom, BusStop busStopTo, Date journeyDate, String message, IResponseCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.busStopFrom = busStopFrom;
        this.busStopTo = busStopTo;
        this.journeyDate = journeyDate;

        // The dialog exists only with a non-empty message and when
        // Utils.isActivityAlive(context) is true. Otherwise the task runs with no dialog, and
        // the later show and dismiss steps are skipped.
        if (message != null && !message.isEmpty() && Utils.isActivityAlive(context)) {
            dProgress = new ProgressDialog(context);
            dProgress.setMessage(message);
            dProgress.setCancelable(false);
            dProgress.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Liveness is checked again here because the Activity may have finished between
        // construction and execution, and isShowing prevents a second show.
        if (Utils.isActivityAlive(context) && dProgress != null && !dProgress.isShowing()) {
            dProgress.show();
        }
    }

    @Override
    public Void doInBackground(String... strings) {
        parseDetailsUrl();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Any exception from dismissing is logged and dropped, so onPostExecute itself does not
        // throw.
        try {
            if (Utils.isActivityAlive(context) && dProgress != null && dProgress.isShowing()) {
                dProgress.dismiss();
            }
        } catch (Exception e) {
            Log.e("scrapasyn", "scarperasynctask");
        }
    }

    private void parseDetailsUrl () {
        try {
            // Builds a form POST that looks like a browser request: the headers and user agent
            // match a desktop browser, and the body carries every search field the page expects.
            Connection conn = Jsoup.connect(GlobalReferenceEngine.dataAccessUrl);

            conn.validateTLSCertificates(true);
            conn.followRedirects(true);
            // The timeout is 120000 ms, which is two minutes.
            conn.timeout(120000);
            conn.method(Connection.Method.POST);

            conn.header("Content-Type", "application/x-www-form-urlencoded");
            conn.header("Host", GlobalReferenceEngine.dataAccessUrlHost);
            conn.header("Origin", GlobalReferenceEngine.dataAccessUrlOrigin);
            conn.header("Referer", GlobalReferenceEngine.dataAccessUrlReferer);
            conn.header("Accept", "application/xml, text/xml, */*; q=0.01");
            conn.header("Accept-Language", "en-US,en;q=0.5");
            conn.header("Accept-Encoding", "gzip, deflate, br");

            conn.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36");

            conn.data("matchStartPlace", busStopFrom.getBusStopTitle());
            conn.data("matchEndPlace", busStopTo.getBusStopTitle());
            // The same dd/MM/yyyy text is computed again for each date field, while the
            // return-date fields stay empty.
            conn.data("datepicker3", Utils.formatDateByPatternAsString("dd/MM/yyyy", journeyDate));
            conn.data("datepickerR", "");
            conn.data("selectSeats", "1");
            conn.data("selectStartPlace", busStopFrom.getBusStopCode());
            conn.data("selectEndPlace", busStopTo.getBusStopCode());
            conn.data("hiddenStartPlaceName", busStopFrom.getBusStopTitle());
            conn.data("hiddenEndPlaceName", busStopTo.getBusStopTitle());
            conn.data("hiddenStartPlaceID", String.valueOf(busStopFrom.getId()));
            conn.data("hiddenEndPlaceID", String.valueOf(busStopTo.getId()));
            conn.data("txtStartPlaceCode", busStopFrom.getBusStopCode());
            conn.data("txtEndPlaceCode", busStopTo.getBusStopCode());
            conn.data("txtJourneyDate", Utils.formatDateByPatternAsString("dd/MM/yyyy", journeyDate));
            conn.data("txtReturnDate", "");
            conn.data("hiddenOnwardJourneyDate", Utils.formatDateByPatternAsString("dd/MM/yyyy", journeyDate));
            conn.data("hiddenReturnJourneyDate", "");
            conn.data("hiddenCurrentDate", Utils.formatDateByPatternAsString("dd/MM/yyyy", journeyDate));
            conn.data("hiddenMaxValidReservDate", "");
            conn.data("hiddenMaxNoOfPassengers", "");
            // The passenger fields describe one adult male passenger, matching the value 1 in
            // selectSeats and selectNoOfPassengers.
            conn.data("hiddenTotalMales", "1");
            conn.data("hiddenTotalFemales", "0");
            conn.data("txtOnwardFromTime", "");
            conn.data("txtOnwardToTime", "");
            conn.data("hiddenAction", "SearchServiceForHome");
            conn.data("hiddenNoOfPassengers", "");
            conn.data("selectNoOfPassengers", "1");
            conn.data("hiddenJourneyType", "O");
            conn.data("singleLady", "");
            conn.data("hiddenSeatError", "NOERROR");
            conn.data("selectClass", "0");
            conn.data("selectOnwardTimeSlab", "");
            conn.data("hiddenOnwardTimeSlab", "");
            conn.data("hiddenLanguage", "English");
            conn.data("premiumMatchStartPlace", "");
            conn.data("premiumMatchEndPlace", "");
            conn.data("premiumDatepickerO", "");
            conn.data("premiumDatepickerR", "");
            conn.data("premiumSelectNoOfPassengersO", "");

            // execute sends the request synchronously on this worker thread and returns the whole
            // body.
            Connection.Response response = conn.execute();

            // Any status other than 200 takes the else branch and reports the same generic message
            // as an exception would.
            if (response.statusCode() == 200) {
                // An empty body or the site's own no-buses text means there is no service,
                // reported through onNotFound without any parsing.
                if (Utils.isNullOrEmpty(response.body()) || response.body().contains("Oops! No direct buses found...")) {
                    callback.onNotFound();
                    return;
                }

                Document doc = Jsoup.parse(response.body());

                // Headers are gathered first because the row loop below needs them to name each
                // row's bus type.
                List<BusHeader> headers = new ArrayList<>();

                if (doc != null && doc.select("span.busServiceHeader") != null) {
                    Elements headerElements = doc.select("span.busServiceHeader");

                    for (Element headerEl : headerElements) {
                        if (!Utils.isNullOrEmpty(headerEl.text())) {
                            // The type is the first comma piece, and the count is the text after
                            // ':' in the second piece. For "X, Y: 3" the type is "X" and the count
                            // is 3. A header without a comma is skipped.
                            String[] items = headerEl.text().split(",");
                            if (items.length > 1) {
                                // If the second piece has no ':' or a non-numeric count, this line
                                // throws, and the outer catch turns the whole search into onError.
                                headers.add(new BusHeader(Integer.parseInt(items[1].split(":")[1].trim()), items[0]));
                            }
                        }
                    }
                }

                if (doc != null && doc.select("div.bus-item-details > div") != null) {
                    Elements elements = doc.select("div.bus-item-details > div");
                    List<BusDetail> buses = new ArrayList<>();

                    // header is the current group, headIndex is its position in headers, and index
                    // is the row's position within that group.
                    BusHeader header = null;
                    int headIndex = 0;
                    int index = 0;

                    for (Element el : elements) {
                        // When rows exist but no header was parsed, headers.get(0) throws and the
                        // search ends in onError.
                        if (header == null) {
                            header = headers.get(headIndex);
                            index = 0;
                        }

                        BusDetail bd = new BusDetail();
                        bd.setBusTypeName(header.getBusType());
                        // Each field is read by its column class and its position among that
                        // column's inner divs, and stop names are upper-cased. A missing div gives
                        // empty text, not an error.
                        bd.setTripCodeNo(el.select("div.column-one div").eq(0).text());
                        bd.setDepartureTimeOrigin(el.select("div.column-two div").eq(1).text());
                        bd.setFromStopName(el.select("div.column-three div").eq(1).text().toUpperCase());
                        bd.setTillStopName(el.select("div.column-four div").eq(1).text().toUpperCase());
                        bd.setJourneyHours(el.select("div.column-five div").eq(2).text());
                        bd.setAdultFare(el.select("div.column-six div").eq(2).text());
                        // The page has no child fare or distance, so both are set to "0".
                        bd.setChildFare("0");
                        bd.setTotalKM("0");

                        if (el.select("div.clearfix button") != null) {
                            String s = el.select("div.clearfix button").text();

                            // Empty button text, or any text containing "full" in any case, leaves
                            // seat availability empty; otherwise the button text itself is stored.
                            if (Utils.isNullOrEmpty(s) || s.toLowerCase().contains("full")) {
                                bd.setSeatAvailable("");
                            } else {
                                bd.setSeatAvailable(s);
                            }
                        }

                        bd.setRouteNo("");
                        bd.setJourneyDate("");
                        bd.setCorporation("");
                        bd.setUrl("http://www.gsrtc.in/GSRTCOnline");

                        // route stops are separated by commas, or by spaces when no comma is present
                        String[] stops;
                        // Each stop becomes a RouteDetail whose first two arguments are both its
                        // trimmed name. For "A, B" the comma split gives "A" and " B", which trim
                        // to "A" and "B". Empty route text still yields one RouteDetail with an
                        // empty name.
                        String routeText = el.select("div.column-one div font").text();

                        if (routeText.contains(",")) {
                            stops = routeText.trim().split(",");
                        } else {
                            stops = routeText.trim().split(" ");
                        }

                        List<RouteDetail> rds = new ArrayList<>();
                        for (String s : stops) {
                            rds.add(new RouteDetail(s.trim(), s.trim(), ""));
                        }

                        bd.setRouteList(rds);

                        buses.add(bd);

                        // Moves to the next group after that group's last row. With counts [2, 1]
                        // and three rows, row 0 stays in group 0. Row 1 reaches count-1 and
                        // advances. Row 2 starts group 1 at index 0. The last group never
                        // advances, so any extra rows keep its type.
                        if (index >= header.getCount() -1 && headIndex < headers.size() - 1) {
                            headIndex++;
                            header = null;
                        }

                        index++;
                    }

                    // When there are no rows, onResponse still receives an empty list.
                    callback.onResponse(buses);

                } else {
                    callback.onError("Error in your request, please try again later");
                }
            } else {
                callback.onError("Error in your request, please try again later");
            }
        } catch (Exception e) {
            // Any exception, including network failure, timeout or the parsing errors above, gives
            // the same generic message, and the cause is not passed on.
            callback.onError("Error in your request, please try again later");
        }
    }
}
