package arz.calendar;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Fills the shared popup list for the picker chosen by viewId, then shows the popup. month and
 * year are read only by the day picker.
 */
class AHWidget$DatePickerFillTask implements Runnable {

    final AHWidget this$0;

    final int viewId;

    final int month;

    final int year;

    AHWidget$DatePickerFillTask(AHWidget widget, int viewId, int month, int year) {
        super();
        this.this$0 = widget;
        this.viewId = viewId;
        this.month = month;
        this.year = year;
    }

    @Override
    public void run() {
        AHWidget$DatePickerFillTask task = this;
        try {
            AHWidget widget = task.this$0;
            widget.listView = (ListView) widget.popup.getContentView().findViewById(R.id.listitem);
            task.this$0.listView.setOnItemClickListener(new AHWidget$DatePickerFillTask$DateItemClickListener(this));
            DisplayMetrics metrics = task.this$0.displayMetrics;
            ((TextView) task.this$0.popup.getContentView().findViewById(R.id.title)).setTextSize(metrics.widthPixels / 23 / metrics.scaledDensity);
            DisplayMetrics metrics1 = task.this$0.displayMetrics;
            ((TextView) task.this$0.popup.getContentView().findViewById(R.id.title1)).setTextSize(metrics1.widthPixels / 23 / metrics1.scaledDensity);
            ((TextView) task.this$0.popup.getContentView().findViewById(R.id.cnt)).setHeight(0);
            // The saved background index defaults to 8 and must lie within
            // IslamicMessages.backgroundResIds.
            task.this$0.popup.getContentView().findViewById(R.id.popdate).setBackgroundResource(IslamicMessages.backgroundResIds[task.this$0.prefs.getInt("backgrm", 8)]);
            task.this$0.listView.setBackgroundResource(R.drawable.clasi14);
            // The adapter is cleared before refilling so that, when reused, it shows only this
            // picker's rows.
            task.this$0.adapter.clear();
            widget = task.this$0;
            widget.listView.setAdapter(widget.adapter);
            int first = 1;
            int hour = 1;
            int value;
            int n;
            int day;
            switch (task.viewId) {
                case R.id.chhour:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText("Hour");
                    // The hour rows run 1 to 12, and the minute rows below run 0 to 59.
                    while (hour < 13) {
                        task.this$0.adapter.add("" + hour);
                        hour++;
                    }
                    break;
                case R.id.chmin:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText("Min");
                    value = 0;
                    while (value < 60) {
                        task.this$0.adapter.add("" + value);
                        value++;
                    }
                    break;
                case R.id.day:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.dayTitles[task.this$0.languageIndex]);
                    // number of days in the given month
                    value = task.month;
                    if (value == 1) {
                        n = 31;
                    } else if (value == 2) {
                        n = 28;
                        if (task.year % 4 == 0 && (task.year % 100 != 0 || task.year % 400 == 0)) {
                            n = 29;
                        }
                    } else {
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
                                                    task.this$0.adapter.add("" + day);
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
                    for (day = 1; day <= n; day++) {
                        task.this$0.adapter.add("" + day);
                    }
                    break;
                case R.id.day1:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.dayTitles[task.this$0.languageIndex]);
                    value = 1;
                    while (true) {
                        AHWidget widget2 = task.this$0;
                        // monthLength is read from the widget on each pass. Zero or less leaves
                        // the list empty.
                        if (value <= widget2.monthLength) {
                            widget2.adapter.add("" + value);
                            value++;
                        } else {
                            break;
                        }
                    }
                    break;
                case R.id.month1txt:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.monthTitles[task.this$0.languageIndex]);
                    for (n = 0; n < 12; n++) {
                        ArrayAdapter<String> arrayAdapter = task.this$0.adapter;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(n + first);
                        stringBuilder.append(". ");
                        // The name arrays hold 12 entries per language, so languageIndex 2 reads
                        // entries 24 to 35.
                        stringBuilder.append(IslamicMessages.hijriMonthNames[n + (task.this$0.languageIndex * 12)]);
                        arrayAdapter.add(stringBuilder.toString());
                    }
                    break;
                case R.id.monthtext:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.monthTitles[task.this$0.languageIndex]);
                    for (n = 0; n < 12; n++) {
                        ArrayAdapter<String> arrayAdapter = task.this$0.adapter;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(n + first);
                        stringBuilder.append(". ");
                        stringBuilder.append(IslamicMessages.monthNames[n + (task.this$0.languageIndex * 12)]);
                        arrayAdapter.add(stringBuilder.toString());
                    }
                    break;
                case R.id.year:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.yearTitles[task.this$0.languageIndex]);
                    // The rows run 622 to 4999, so position 1391 is the year 2013.
                    for (value = 622; value < 5000; value++) {
                        task.this$0.adapter.add("" + value);
                    }
                    task.this$0.listView.setSelection(1391);
                    break;
                case R.id.year1:
                    ((TextView) widget.popup.getContentView().findViewById(R.id.title)).setText(IslamicMessages.yearTitles[task.this$0.languageIndex]);
                    // The rows run 1 to 4999, so position 1433 is the year 1434.
                    while (first < 5000) {
                        task.this$0.adapter.add("" + first);
                        first++;
                    }
                    task.this$0.listView.setSelection(1433);
                    break;
                default:
                    break;
            }
            task.this$0.popup.showAtLocation((View) task.this$0.findViewById(R.id.gcounter), Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            task.this$0.crashlytics.log("addate crashed");
            task.this$0.crashlytics.recordException(e);
            task.this$0.popup = null;
        }
    }
}
