/*
 * Shows the GSRTC booking site in a full-screen WebView, with a native ad and a load progress bar.
 * onCreate shows a full-screen ad, loads the native ad when online, configures the WebView's
 * settings and clients, and only then loads url. Links stay inside the WebView, and the url field
 * follows the page being shown. Back steps through WebView history before closing the screen, and
 * onDestroy tears the WebView down before the activity goes.
 */
package com.example.gsrtcbusschedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BusBookingActivity extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Starting page. onPageStarted and onPageFinished overwrite it with the page currently shown.
     */
    public String url = "https://gsrtc.in/site";
    FrameLayout adslayout;
    ImageView img_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bus_booking);
        Ads_Management_Java.showFullscreen(BusBookingActivity.this);
        final TextView actBarTxtTitle = (TextView) findViewById(R.id.action_bar_title);
        actBarTxtTitle.setText(getString(R.string.txt_book_ticket_title));

        progressBar = findViewById(R.id.redirect_fragment_progress_bar);
        webView = findViewById(R.id.redirect_fragment_web_view);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adslayout = findViewById(R.id.adslayout);
        // The native ad is requested only when Ads_Management_Java reports a connection.
        if (Ads_Management_Java.isConnected(BusBookingActivity.this)) {
            Ads_Management_Java.loadGoogleNativeAds(BusBookingActivity.this,adslayout,150);
        }
        webView.clearCache(true);
        // Settings and clients are applied before loadUrl so they take effect for the first page.
        prepareWebViewSettings(webView.getSettings());
        customizeWebViewClient(webView);
        webView.loadUrl(url);
    }

    @SuppressLint({"WebViewApiAvailability", "SetJavaScriptEnabled"})
    private void prepareWebViewSettings(final WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // Render priority is set only below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and goes to the
        // network only when nothing is cached. The clearCache call in onCreate therefore makes the
        // first load come from the network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDatabaseEnabled(true);


        settings.setAllowContentAccess(true);
        // The page may read content-provider URLs but not local files.
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        settings.setSupportZoom(true);
        // Pinch zoom stays available through the built-in controls, while the on-screen zoom
        // buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


        // Hardware layer from KitKat up, software layer below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void customizeWebViewClient(WebView webView) {
        // The bar is shown and updated on every progress callback and hidden once progress reaches
        // 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int progress) {
                super.onProgressChanged(view, progress);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

            }
        });
        webView.setWebViewClient(new CustomWebViewClient());
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy. It stops any load, detaches the client so no page
        // callback reaches the finishing activity, and destroys the WebView.
        if (webView != null) {
            webView.clearCache(true);
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setVisibility(View.GONE);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Web View Client
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String stringUrl) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(stringUrl);
            return true;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            final String currentUrl = webView.getUrl();
            if (currentUrl != null) {
                // url is updated here only when the starting page matches the WebView's current
                // URL.
                if (currentUrl.equals(url)) {
                    BusBookingActivity.this.url = url;
                }
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String stringUrl) {
            super.onPageFinished(view, stringUrl);
            // Records the finished page and scrolls back to the top.
            url = stringUrl;
            if (webView != null) {
                webView.scrollTo(0, 0);
            }
        }
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default: {
                super.onOptionsItemSelected(item);
                break;
            }
        }
        return true;
    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, two presses go back to the start page and a
        // third closes the activity.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
            finish();
        }

    }
}
