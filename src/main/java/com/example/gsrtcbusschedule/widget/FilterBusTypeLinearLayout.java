/*
 * A scrollable panel with one checkbox for each bus type it is given. Each checkbox's listener
 * adds its type to or removes it from a shared set of selected types, so the set always mirrors
 * the boxes. Callers read that set as a copy through getSelectedBusTypes, and can restore an
 * earlier selection with setCheckboxState.
 */
package com.example.gsrtcbusschedule.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.BusTypeEnum;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterBusTypeLinearLayout extends LinearLayout{
    private Context context;
    /**
     * This holds only types whose boxes are currently checked; it starts empty because every box
     * starts unchecked.
     */
    public Set<BusTypeEnum> busTypeEnums = new HashSet<>();
    private List<CheckBox> checkBoxes = new ArrayList<>();


    /**
     * The inflated layout is attached to this view, which becomes its parent.
     */
    public FilterBusTypeLinearLayout(Context context, Set<BusTypeEnum> busTypeList) {
        super(context);
        this.context=context;
        init(LayoutInflater.from(context).inflate(R.layout.layout_filter_options,this),busTypeList);
    }

    private void init(View view, final Set<BusTypeEnum> busTypeList) {
        view.findViewById(R.id.sv_options_container).setScrollbarFadingEnabled(false);
        LinearLayout ll_options = (LinearLayout) view.findViewById(R.id.ll_options);
        // The checkboxes appear in the iteration order of the given set, which is arbitrary for a
        // HashSet and insertion order for a LinkedHashSet.
        for (final BusTypeEnum busTypeEnum: busTypeList) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setPadding(10, 10, 10, 10);
            checkBox.setText(busTypeEnum.typeName());
            // The tag carries the enum so that setCheckboxState can match boxes against a set of
            // types.
            checkBox.setTag(busTypeEnum);
            checkBox.setButtonDrawable(R.drawable.custom_checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        busTypeEnums.add(busTypeEnum);
                    } else {
                        busTypeEnums.remove(busTypeEnum);
                    }
                }
            });
            checkBoxes.add(checkBox);
            ll_options.addView(checkBox);
        }
        Utils.apply(context, ll_options);


    }

    public Set<BusTypeEnum> getSelectedBusTypes() {
        // A copy is returned, so callers can change it without affecting the checkboxes' state.
        return new LinkedHashSet<>(busTypeEnums);
    }



    /**
     * setChecked fires the listeners only when a box's state actually changes, and they keep the
     * selected set in sync. For options {A,B,C} and input {B,D}, only B ends up checked and the
     * selection becomes {B}; D is ignored because it has no checkbox.
     */
    public void setCheckboxState(Set<BusTypeEnum> busTypes) {
        for (CheckBox filterOption : checkBoxes) {
            if (busTypes.contains(filterOption.getTag())) {
                filterOption.setChecked(true);
            } else {
                filterOption.setChecked(false);
            }
        }
    }
}
