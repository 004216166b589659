/*
 * An autocomplete text field in a bold font that shows a clear icon at its right edge whenever it
 * holds text. A text watcher adds or removes the icon on every change. A touch listener empties
 * the field when a finger lifts over the icon's area. The constructors set the font and then call
 * manageDrawable once, which wires up both listeners.
 */
package com.example.gsrtcbusschedule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.utils.FontUtil;

public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView{

    /**
     * Field initializers run after super() but before the constructor body, so the drawable
     * already exists when manageDrawable uses it.
     */
    public Drawable drawable = getResources().getDrawable(R.drawable.ic_clear);

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    private void manageDrawable() {
        // setCompoundDrawables draws with these bounds as given, so the icon is 75% of its natural
        // size: a 24-pixel icon becomes 18 by 18.
        drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*0.75),(int)(drawable.getIntrinsicHeight()*0.75));

        setDrawable();


        this.setOnTouchListener(new View.OnTouchListener() {
           final ClearableAutoCompleteTextView clearable = ClearableAutoCompleteTextView.this;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand compound drawable, so taps clear the field only while
                // the clear icon is showing.
                if (clearable.getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The hit zone uses the icon's full intrinsic width, not the 75% bounds.
                        // With width 300, right padding 10 and a 24-pixel icon, any lift past x =
                        // 266 clears the field.
                        if (event.getX() > clearable.getWidth() - clearable.getPaddingRight() - drawable.getIntrinsicWidth()) {
                           clearable.setText("");
                           setDrawable();
                        }
                    }
                }
                // Returning false lets normal handling still run, such as cursor placement, focus
                // and the suggestion dropdown.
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
                // This runs for typed and programmatic changes alike, so the icon always tracks
                // the current text.
                setDrawable();
            }
        });


    }

    //Should Drawable appear on the textView or not...
    public void setDrawable(){
        // Any non-empty text counts here, so a field holding only spaces still shows the icon.
        if (this.getText().toString().equals("") || this.getText().toString().length() == 0)
            this.setCompoundDrawables(null, null, null, null);
        else
            this.setCompoundDrawables(null, null, drawable, null);
    }


}
