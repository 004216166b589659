/*
 * A TextView that always uses the SOURCE_SANS_PRO_BOLD typeface from FontUtil. All three
 * constructors pass through init, so the typeface is set in one place.
 */
package com.example.gsrtcbusschedule.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.example.gsrtcbusschedule.utils.FontUtil;

public class SourceSansProBoldTextView extends AppCompatTextView {
    public SourceSansProBoldTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SourceSansProBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SourceSansProBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Ignores attrs and defStyle, so this typeface overrides any set in XML or styles.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }
}
