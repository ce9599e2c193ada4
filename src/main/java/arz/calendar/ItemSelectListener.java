package arz.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped row index and the popup's option id back to the setting screen.
 */
class ItemSelectListener implements AdapterView.OnItemClickListener{
	final PopupSetupTask c;
	
	ItemSelectListener(PopupSetupTask c){
		this.c=c;
	}
	public void onItemClick(
			AdapterView<?> a,
			View v,
			int position,
			long rowid
			){
		c.outer.applyTimeChange(position, c.option);
	}
}
