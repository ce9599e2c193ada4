/*
 * Rebuilds AHWidget's single popup each time a picker view is tapped. It finds the list in the
 * popup's content view, attaches a DateItemClickListener bound to this task, sizes the titles and
 * clears the shared adapter. It then adds the rows for viewId and shows the popup over the header.
 * onPickerItemClick turns the tapped position straight back into a value, so the row order here
 * and the offsets there must stay in step. All state lives on the widget; the task carries only
 * the picker id and the Gregorian month and year taken at click time.
 */
package arz.calendar;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Fills the shared popup list for the picker chosen by viewId, then shows the popup. month and
 * year are read only by the day picker.
 */
class DatePickerFillTask implements Runnable {

    /**
     * Source of the popup, adapter, preferences, language index and monthLength, and the target of
     * row taps.
     */
    final AHWidget widget;

    /**
     * Chooses the rows below, and is handed back on a tap so the widget knows which value changed.
     */
    final int viewId;

    /**
     * A 1-based Gregorian month, used only to size the day list.
     */
    final int month;

    final int year;

    DatePickerFillTask(AHWidget widget, int viewId, int month, int year) {
        super();
        this.widget = widget;
        this.viewId = viewId;
        this.month = month;
        this.year = year;
    }

    @Override
    public void run() {
        try {
            widget.listView = widget.popup.getContentView().findViewById(R.id.listitem);
            // A fresh listener on each run binds taps to this task's viewId, replacing the
            // previous picker's listener.
            widget.listView.setOnItemClickListener(new DateItemClickListener(this));
            // Titles are sized from the screen width: a screen 1080 px wide at scaledDensity 3
            // gives 1080 / 23 = 46 by integer division, then 46 / 3 ≈ 15.3 sp.
            DisplayMetrics metrics = widget.displayMetrics;
            ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setTextSize(metrics.widthPixels / 23 / metrics.scaledDensity);
            ((TextView) widget.popup.getContentView().findViewById(R.id.title1)).setTextSize(metrics.widthPixels / 23 / metrics.scaledDensity);
            ((TextView) widget.popup.getContentView().findViewById(R.id.cnt)).setHeight(0);
            // The saved background index defaults to 8 and must lie within
            // IslamicMessages.backgroundResIds.
            widget.popup.getContentView().findViewById(R.id.popdate).setBackgroundResource(IslamicMessages.backgroundResIds[widget.prefs.getInt("backgrm", 8)]);
            // The list takes this one drawable whatever background index is saved.
            widget.listView.setBackgroundResource(R.drawable.clasi14);
            // The adapter is cleared before refilling so that, when reused, it shows only this
            // picker's rows.
            widget.adapter.clear();
            widget.listView.setAdapter(widget.adapter);
            // first is both the 1-based offset in the month labels and the running counter for the
            // Hijri year rows.
            int first = 1;
            int hour = 1;
            int value;
            int n;
            int day;
            // Each case sets the title and adds its rows in the order whose positions
            // onPickerItemClick decodes.
            switch (viewId) {
                case R.id.chhour:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText("Hour");
                    // The hour rows run 1 to 12, and the minute rows below run 0 to 59.
                    while (hour < 13) {
                        widget.adapter.add("" + hour);
                        hour++;
                    }
                    break;
                case R.id.chmin:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText("Min");
                    value = 0;
                    // Minute rows are plain 0 to 59 with no leading zero, and the minute branch of
                    // onPickerItemClick stores the position as is.
                    while (value < 60) {
                        widget.adapter.add("" + value);
                        value++;
                    }
                    break;
                case R.id.day:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.dayTitles[widget.languageIndex]);
                    // number of days in the given month
                    value = month;
                    if (value == 1) {
                        n = 31;
                    } else if (value == 2) {
                        n = 28;
                        // Divisible by 4 but not by 100, or divisible by 400: 2024 and 2000 get 29
                        // days, while 1900 gets 28.
                        if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                            n = 29;
                        }
                    } else {
                        // Months 3, 5, 10, 12, 7 and 8 pass every test and reach the 31 below;
                        // only the remaining values reach the inner 30-day branch.
                        if (value != 3) {
                            if (value != 5) {
                                if (value != 10) {
                                    if (value != 12) {
                                        if (value != 7) {
                                            if (value != 8) {
                                                // Every other month gets 30 days, including values
                                                // outside 1 to 12. The break leaves the switch, so
                                                // the shared loop below is skipped.
                                                n = 30;
                                                for (day = 1; day <= n; day++) {
                                                    widget.adapter.add("" + day);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        n = 31;
                    }
                    // Shared by January, February and the 31-day months that fall through.
                    for (day = 1; day <= n; day++) {
                        widget.adapter.add("" + day);
                    }
                    break;
                case R.id.day1:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.dayTitles[widget.languageIndex]);
                    // monthLength was set by the last show(), so the Hijri day list matches the
                    // Hijri month on screen.
                    value = 1;
                    while (true) {
                        // monthLength is read from the widget on each pass. Zero or less leaves
                        // the list empty.
                        if (value <= widget.monthLength) {
                            widget.adapter.add("" + value);
                            value++;
                        } else {
                            break;
                        }
                    }
                    break;
                case R.id.month1txt:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.monthTitles[widget.languageIndex]);
                    // Labels carry a 1-based number, so row 0 in English reads "1. Muharram".
                    for (n = 0; n < 12; n++) {
                        // The name arrays hold 12 entries per language, so languageIndex 2 reads
                        // entries 24 to 35.
                        widget.adapter.add((n + first) + ". " + IslamicMessages.hijriMonthNames[n + (widget.languageIndex * 12)]);
                    }
                    break;
                case R.id.monthtext:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.monthTitles[widget.languageIndex]);
                    // Same layout over monthNames, so row n stands for Gregorian month n + 1.
                    for (n = 0; n < 12; n++) {
                        widget.adapter.add((n + first) + ". " + IslamicMessages.monthNames[n + (widget.languageIndex * 12)]);
                    }
                    break;
                case R.id.year:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.yearTitles[widget.languageIndex]);
                    // The rows run 622 to 4999, so position 1391 is the year 2013.
                    for (value = 622; value < 5000; value++) {
                        widget.adapter.add("" + value);
                    }
                    widget.listView.setSelection(1391);
                    break;
                case R.id.year1:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.yearTitles[widget.languageIndex]);
                    // The rows run 1 to 4999, so position 1433 is the year 1434.
                    while (first < 5000) {
                        widget.adapter.add("" + first);
                        first++;
                    }
                    widget.listView.setSelection(1433);
                    break;
                // Any other view id adds no rows, and the empty popup is still shown below.
                default:
                    break;
            }
            // Anchored to the header view with zero offsets and centred horizontally.
            widget.popup.showAtLocation((View) widget.findViewById(R.id.gcounter), Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            // Any exception while filling or showing is logged and recorded with Crashlytics
            // rather than thrown out of the click handler.
            widget.crashlytics.log("addate crashed");
            widget.crashlytics.recordException(e);
            widget.popup = null;
        }
    }
}
