/*
 * A button-style text view that, when built from a layout, sets its typeface to a bold font read
 * from the app's asset folder, and otherwise draws as its parent does.
 */
package com.example.gsrtcbusschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class VButton extends AppCompatTextView {


    String customFont;
    /**
     * Only the layout-inflation constructors exist, so this view can be created from XML but not
     * from a lone Context in code.
     */
    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A new Typeface is created from the asset for every instance; nothing here caches it.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arialbd.ttf"));
    }
    public VButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arialbd.ttf"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
