/*
 * A dialog that shows a calendar limited to today through 30 days ahead, with today preselected.
 * On the first date the user taps, it passes that date to the registered callback and closes
 * itself. A caller must create it, register a callback with the setter, then show it.
 */
package com.example.gsrtcbusschedule.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gsrtcbusschedule.R;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

public class CalendarPickerViewDialogFragment extends DialogFragment {

    public interface ICalendarPicker{
        void selectedDate(Date date);
    }

    /**
     * This must be set before the user picks a date, because onDateSelected calls it with no null
     * check.
     */
    public ICalendarPicker calendarPickerInstance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar nextYear = Calendar.getInstance();
        // Despite the variable's name, this moves the calendar's end only 30 days ahead: picking
        // on the 1st allows dates up to about the 31st.
        nextYear.add(Calendar.DAY_OF_MONTH, 30);

        View result = inflater.inflate(R.layout.fragment_calendar_picker, container);
        final Date today = new Date();
        final CalendarPickerView    cal = (CalendarPickerView) result.findViewById(R.id.calendarView);
        cal.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
           @Override
           public void onDateSelected(Date date) {
               calendarPickerInstance.selectedDate(date);
               // The dialog closes after the first selection.
               dismiss();
           }

           @Override
           public void onDateUnselected(Date date) {

           }
       });
        // The calendar must be initialised with its range before it shows anything; the selected
        // date has to fall inside that range, which today does.
        cal.init(today, nextYear.getTime())
                .withSelectedDate(today);

        getDialog().setTitle("Select Date");

        return result;
    }

    public void setCalendarPickerInstance(ICalendarPicker calendarPickerInstance) {
        this.calendarPickerInstance = calendarPickerInstance;
    }
}
