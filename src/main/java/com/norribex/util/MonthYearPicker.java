/*
 * Builds an AlertDialog with a month picker and a year picker, and reads their values back. build
 * must run before show or either getter, because it creates the dialog and both pickers, and each
 * later build call replaces them. The caller's OK and Cancel listeners are attached to the
 * dialog's buttons, so a listener can read the current choice through the getters.
 */
package com.norribex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A dialog to pick a month (0-based) and a year.
 */
public class MonthYearPicker {

    private Activity activity;
    private AlertDialog dialog;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public MonthYearPicker(Activity activity) {
        this.activity = activity;
    }

    public void build(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        Calendar now = Calendar.getInstance();
        monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(0);
        // 0 to 11 matches Calendar.MONTH, so the current month is set without conversion, and 0
        // shows as Jan.
        monthPicker.setMaxValue(11);
        // Exactly max - min + 1 = 12 labels, one for each value in the range.
        monthPicker.setDisplayedValues(new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"});
        monthPicker.setValue(now.get(Calendar.MONTH));
        yearPicker = new NumberPicker(activity);
        // If the current year is Y, the years run from Y-10 to Y, which is eleven values, and no
        // future year can be chosen.
        yearPicker.setMinValue(now.get(Calendar.YEAR) - 10);
        yearPicker.setMaxValue(now.get(Calendar.YEAR));
        yearPicker.setValue(now.get(Calendar.YEAR));
        // A LinearLayout is horizontal by default, so the two pickers sit side by side.
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        dialog = new AlertDialog.Builder(activity).setTitle("Select month").setView(layout)
                .setPositiveButton("OK", positive).setNegativeButton("Cancel", negative).create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * The month is 0-based, as Calendar uses; add 1 to get the usual month number.
     */
    public int getSelectedMonth() {
        return monthPicker.getValue();
    }

    public int getSelectedYear() {
        return yearPicker.getValue();
    }
}
