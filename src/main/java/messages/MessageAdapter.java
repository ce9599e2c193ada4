/*
 * Adapts a list of EventItem objects to a ListView, one row per item, for whichever row layout it
 * is given.
 */
package messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import arz.calendar.R;

/**
 * Binds each EventItem into the row layout it is given: the image into itemimage, the title into
 * itemtitle and the text into itemtext, both at the item's size. A view the layout lacks is
 * skipped.
 */
public class MessageAdapter extends ArrayAdapter<Object> {
	final int layout;

	@SuppressWarnings("unchecked")
	public MessageAdapter(Context context, int layout, List<?> items) {
		// The unchecked cast lets any list be passed. getView casts each element to EventItem, so
		// any other element type throws ClassCastException.
		super(context, layout, (List<Object>) items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Rows are recycled, so every view that is present is reset for each item.
		if (row == null) row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		EventItem item = (EventItem) getItem(position);
		ImageView image = row.findViewById(R.id.itemimage);
		if (image != null) {
			image.setImageBitmap(item.image);
			// Visibility is set both ways because a recycled row may have hidden the image for an
			// earlier item.
			image.setVisibility(item.image == null ? View.GONE : View.VISIBLE);
		}
		TextView title = row.findViewById(R.id.itemtitle);
		if (title != null) {
			title.setText(item.title);
			title.setTextSize(item.size);
		}
		TextView text = row.findViewById(R.id.itemtext);
		if (text != null) {
			text.setText(item.text);
			text.setTextSize(item.size);
		}
		return row;
	}
}
