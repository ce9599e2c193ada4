package arz.calendar;

import android.view.View;
import android.widget.AdapterView;

class AHWidget$DatePickerFillTask$DateItemClickListener implements AdapterView.OnItemClickListener {

    final AHWidget$DatePickerFillTask this$1;

    AHWidget$DatePickerFillTask$DateItemClickListener(AHWidget$DatePickerFillTask task) {
        super();
        this.this$1 = task;
    }

    /**
     * Passes the 0-based row position and the id of the view that opened the picker, so the widget
     * can tell which list was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AHWidget$DatePickerFillTask task = this.this$1;
        task.this$0.onPickerItemClick(position, task.viewId);
    }
}
