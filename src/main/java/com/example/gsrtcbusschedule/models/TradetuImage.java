/*
 * Wraps one image URL and loads it into an ImageView with Picasso, using a single drawable
 * resource as placeholder, error image and fallback. Station creates it from its chosen zoom URL.
 * The public isFailed flag records whether any load through this instance has reported an error.
 */
package com.example.gsrtcbusschedule.models;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

public class TradetuImage implements Serializable {
    private String url;
    /**
     * Set to true by the error callback and never reset here. Once a load fails, it stays true
     * even if a later load succeeds.
     */
    public boolean isFailed;

    public TradetuImage() {
    }

    public TradetuImage(String url) {
        this.url = url;
    }

    public void loadImageToView(final Context context, final int resourceId, final ImageView view) {
        // Both branches build the same Picasso request and callbacks, so the SDK version does not
        // change what happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Picasso.with(context).load(this.url).placeholder(resourceId).error(resourceId).into(view, new Callback() {

                @Override
                public void onSuccess() {
                    Log.i("Success", "Image loaded successfully");
                }

                @Override
                public void onError() {
                    // Loads the resourceId drawable as an ordinary request, so the view ends up
                    // showing the fallback image after a failed URL load.
                    Picasso.with(context).load(resourceId).placeholder(resourceId).error(resourceId).into(view);
                    isFailed = true;
                }
            });
        } else {
            Picasso
                    .with(context)
                    .load(this.url)
                    .placeholder(resourceId)
                    .error(resourceId)
                    .into(view, new Callback() {

                        @Override
                        public void onSuccess() {
                            Log.i("Success", "Image loaded successfully");
                        }

                        @Override
                        public void onError() {
                            Picasso.with(context).load(resourceId).placeholder(resourceId).error(resourceId).into(view);
                            isFailed = true;
                        }
                    });
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
