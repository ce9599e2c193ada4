/*
 * Holds the data for one list row. Its fields are package-private, so MessageAdapter reads them
 * directly.
 */
package messages;

import android.graphics.Bitmap;

/**
 * One row of a list: an optional image, a title, a text (for a counter, its count), the text size
 * in sp and the screen width the row is laid out for.
 */
public class EventItem {
	Bitmap image;
	String title;
	String text;
	float size;
	int width;

	public EventItem(Bitmap image, String title, String text, float size, int width) {
		this.image = image;
		this.title = title;
		this.text = text;
		this.size = size;
		this.width = width;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Writes the same field as setText: a counter row keeps its count where other rows keep their
	 * text.
	 */
	public void setCount(String count) {
		this.text = count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
