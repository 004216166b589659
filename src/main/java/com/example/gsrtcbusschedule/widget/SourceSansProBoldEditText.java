/*
 * An EditText shown in the SOURCE_SANS_PRO_BOLD typeface from FontUtil. Each of its three
 * constructors sets it, so the font applies whether the view is built in code or inflated from
 * XML.
 */
package com.example.gsrtcbusschedule.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.example.gsrtcbusschedule.utils.FontUtil;

public class SourceSansProBoldEditText extends AppCompatEditText {
    public SourceSansProBoldEditText(Context context) {
        super(context);
        // Set after super(), so it replaces any typeface that XML attributes or styles applied.
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    public SourceSansProBoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    public SourceSansProBoldEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }
}
