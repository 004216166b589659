/*
 * A text view that uses a bold font from the app's assets, drawn as its parent does, with an
 * opt-in call that turns its text into one endlessly scrolling line.
 */
package com.example.gsrtcbusschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class VTextView extends AppCompatTextView {



    public VTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arialbd.ttf"));
    }

    public VTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arialbd.ttf"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Callers invoke this after construction to scroll text that is too long for the view.
     */
    public void setMarque(){
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee loop forever.
        setMarqueeRepeatLimit(-1);
        // Android runs a marquee only while the view is selected or focused, so selecting it
        // starts the scroll without needing focus.
        setSelected(true);
        setSingleLine(true);
    }
}
