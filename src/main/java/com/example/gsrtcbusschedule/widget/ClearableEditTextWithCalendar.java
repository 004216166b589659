/*
 * A bold-font edit field with a date icon always at its left and a clear icon at its right that
 * appears only while the field holds text. A text watcher updates the right icon on every change.
 * A touch listener empties the field when a finger lifts over the clear icon. The constructors set
 * the font and then call manageDrawable once.
 */
package com.example.gsrtcbusschedule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.utils.FontUtil;

public class ClearableEditTextWithCalendar extends AppCompatEditText {

    public Drawable drawable = getResources().getDrawable(R.drawable.ic_clear);

    /**
     * This date icon stays on the left in both states that setDrawable chooses between.
     */
    public Drawable drawableC = getResources().getDrawable(R.drawable.ic_date);

    public ClearableEditTextWithCalendar(Context context) {
        super(context);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    public ClearableEditTextWithCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    public ClearableEditTextWithCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    private void manageDrawable() {
        // This call also gives both drawables their intrinsic bounds. The empty branch of
        // setDrawable relies on it, because setCompoundDrawables draws with bounds already set,
        // and without them the date icon would not appear.
        this.setCompoundDrawablesWithIntrinsicBounds(drawableC, null, drawable, null);
        setDrawable();


        this.setOnTouchListener(new OnTouchListener() {
            final ClearableEditTextWithCalendar clearable = ClearableEditTextWithCalendar.this;
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right slot; while the field is empty it is null, so taps pass
                // through untouched.
                if (clearable.getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The hit zone is measured from the right edge minus the padding and the
                        // clear icon's width. For example, with width 400, padding 12 and a
                        // 24-pixel icon, lifting past x = 364 clears the text.
                        if (event.getX() > clearable.getWidth() - clearable.getPaddingRight() - drawable.getIntrinsicWidth()) {
                           clearable.setText("");
                           setDrawable();
                        }
                    }
                }
                // Returning false keeps normal editing behaviour, such as focus and cursor
                // placement, after the check.
                return false;
            }
        });

        this.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                setDrawable();
            }
        });

    }

    //Should Drawable appear on the textView or not...
    public void setDrawable(){
        // When the field is empty, only the clear icon is dropped and the date icon stays.
        if (this.getText().toString().equals("") || this.getText().toString().length() == 0)
            this.setCompoundDrawables(drawableC, null, null, null);
        else
            this.setCompoundDrawablesWithIntrinsicBounds(drawableC, null, drawable, null);
    }


}
