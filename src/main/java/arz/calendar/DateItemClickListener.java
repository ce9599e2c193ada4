/*
 * Forwards a row tap in the picker list to the AHWidget that owns the task, tagged with the task's
 * viewId.
 */
package arz.calendar;

import android.view.View;
import android.widget.AdapterView;

class DateItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Supplies both the widget to call and the picker id to report.
     */
    final DatePickerFillTask task;

    DateItemClickListener(DatePickerFillTask task) {
        super();
        this.task = task;
    }

    /**
     * Passes the 0-based row position and the id of the view that opened the picker, so the widget
     * can tell which list was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        task.widget.onPickerItemClick(position, task.viewId);
    }
}
