/*
 * Dialog-style screen where the user picks a sort direction and the bus types to keep for a list
 * of BusDetail from the caller. It reads the KEY_BUS_LIST, SELECTED_BUS_TYPES and SORT_ORDER
 * extras. The bus types offered are only those found in the passed list. Apply and Reset both
 * finish with result code 100 carrying SELECTED_BUS_TYPES, SORT_ORDER and RESET; Reset first
 * unchecks every type and forces ascending order. getBusTypeList must run after the list is read
 * and before the filter layout is built.
 */
package com.example.gsrtcbusschedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.models.BusDetail;
import com.example.gsrtcbusschedule.models.BusTypeEnum;
import com.example.gsrtcbusschedule.widget.FilterBusTypeLinearLayout;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SortAndFilterActivity extends AppCompatActivity {
    /**
     * A TreeSet, so each bus type appears once, in the enum's natural (declaration) order.
     */
    private Set<BusTypeEnum> busTypeEnums;
    private List<BusDetail> busDetailList;
    /**
     * True means ascending; it is also the value used when the caller omits SORT_ORDER.
     */
    public boolean isAsc = true;
    public LinearLayout linAsc;
    public LinearLayout linDesc;
    ImageView img_ass, img_dec;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting Full Screen On
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Touches outside the window do not close it; the user leaves through Apply, Reset or
        // back.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_sort_and_filter);
        Ads_Management_Java.showFullscreen(this);

        busDetailList = (List<BusDetail>) getIntent().getSerializableExtra("KEY_BUS_LIST");
        Set<BusTypeEnum> preSelectedBusTypes = (Set<BusTypeEnum>) getIntent().getSerializableExtra("SELECTED_BUS_TYPES");

        isAsc = getIntent().getBooleanExtra("SORT_ORDER", true);

        // The card is set to the screen width minus 100 pixels; for example, a 1080 px wide screen
        // gives a 980 px card.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;

        CardView dialog_cardview = (CardView) findViewById(R.id.parentLayout);

        ViewGroup.LayoutParams params = dialog_cardview.getLayoutParams();
        params.width = width - 100;
        dialog_cardview.setLayoutParams(params);

        getBusTypeList();

        LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.ll_options);

        final FilterBusTypeLinearLayout filterLayout = new FilterBusTypeLinearLayout(this, busTypeEnums);
        filterLayout.setCheckboxState(preSelectedBusTypes);
        optionsLayout.addView(filterLayout);

        linAsc = (LinearLayout) findViewById(R.id.linAsc);
        linDesc = (LinearLayout) findViewById(R.id.linDesc);

        img_ass = (ImageView) findViewById(R.id.img_ass);
        img_dec = (ImageView) findViewById(R.id.img_dec);

        ImageView btnApply = (ImageView) findViewById(R.id.imgApply);
        ImageView btnReset = (ImageView) findViewById(R.id.imgReset);

        // Tapping the direction that is already active changes nothing; the icons only swap on a
        // real change.
        linAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAsc) {
                    isAsc = true;
                    img_ass.setImageResource(R.drawable.ic_on);
                    img_dec.setImageResource(R.drawable.ic_off);
                }
            }
        });

        linDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAsc) {
                    isAsc = false;
                    img_ass.setImageResource(R.drawable.ic_off);
                    img_dec.setImageResource(R.drawable.ic_on);
                }
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<BusTypeEnum> selectedBusTypes = filterLayout.getSelectedBusTypes();
                Intent returnIntent = new Intent();
                // The returned set is cast to Serializable, so the type returned by
                // getSelectedBusTypes must implement it at runtime.
                returnIntent.putExtra("SELECTED_BUS_TYPES", (Serializable) selectedBusTypes);
                returnIntent.putExtra("SORT_ORDER", isAsc);
                returnIntent.putExtra("RESET", false);
                // The result code is 100 rather than RESULT_OK, so the caller must check for 100.
                setResult(100, returnIntent);
                finish();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAsc = true;
                // Passing an empty set unchecks every box, and the selection read back afterwards
                // is therefore empty.
                filterLayout.setCheckboxState(new HashSet<BusTypeEnum>());
                updateUIState();
                Set<BusTypeEnum> selectedBusTypes = filterLayout.getSelectedBusTypes();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("SELECTED_BUS_TYPES", (Serializable) selectedBusTypes);
                returnIntent.putExtra("SORT_ORDER", isAsc);
                returnIntent.putExtra("RESET", true);
                setResult(100, returnIntent);
                finish();
            }
        });
        // Syncs the icons with the SORT_ORDER value from the intent, since the click handlers only
        // update them on a change.
        updateUIState();
    }

    public void updateUIState() {
        if (isAsc) {
            img_ass.setImageResource(R.drawable.ic_on);
            img_dec.setImageResource(R.drawable.ic_off);
        } else {
            img_ass.setImageResource(R.drawable.ic_off);
            img_dec.setImageResource(R.drawable.ic_on);
        }
    }

    /**
     * A null or empty list leaves the set empty; names that BusTypeEnum.parse cannot map return
     * null and are skipped.
     */
    private void getBusTypeList() {
        busTypeEnums = new TreeSet<>();
        if (busDetailList != null && busDetailList.size() > 0) {
            for (BusDetail busDetail : busDetailList) {
                BusTypeEnum bte = BusTypeEnum.parse(busDetail.getBusTypeName());
                if (bte != null) {
                    busTypeEnums.add(bte);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Lets the Calligraphy library apply its fonts to views inflated in this activity.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
