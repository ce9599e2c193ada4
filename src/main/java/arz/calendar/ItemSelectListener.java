/*
 * Hands a tap on a popup list row to the outer screen's applyTimeChange, along with the row
 * position and the option that opened the popup.
 */
package arz.calendar;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemClickListener{
	final PopupSetupTask task;
	
	ItemSelectListener(PopupSetupTask task){
		this.task=task;
	}
	public void onItemClick(
			AdapterView<?> a,
			View v,
			int position,
			long rowid
			){
		task.outer.applyTimeChange(position, task.option);
	}
}
