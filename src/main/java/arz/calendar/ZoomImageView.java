/*
 * Shows a bitmap through an image matrix that fits and centres it when measured. A pinch zooms it
 * between minScale and maxScale, and a drag pans it within bounds. The touch listener passes each
 * event to a ScaleGestureDetector whose listener rescales the same matrix, then pans and reapplies
 * it; both sides share scale, the maxPan bounds and touchMode. onMeasure relies on the bitmap size
 * recorded by setImageBitmap, so a bitmap must be set before layout.
 */
package arz.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView {
	
	Context context;
	Matrix matrix = new Matrix();
	
	/**
	 * Zoom relative to the fitted size, where 1 is the fitted image; onScale keeps it between
	 * minScale and maxScale.
	 */
	float scale;
	float minScale;
	float maxScale;
	/**
	 * How far the scaled image overhangs the view, the lowest translation allowed. Example: a
	 * 2000x1000 bitmap in a 1080x1920 view fits at 0.54 with offsetY 690. At scale 2, maxPanX is
	 * 2160 - 1080 - 0 = 1080 and maxPanY is 3840 - 1920 - 2760 = -840; a negative value marks an
	 * axis that fits.
	 */
	float maxPanX;
	float maxPanY;
	float viewWidth;
	float viewHeight;
	float imageWidth;
	float imageHeight;
	/**
	 * Margins centring the fitted image: half the unused view width or height.
	 */
	float offsetX;
	float offsetY;
	float bitmapWidth;
	float bitmapHeight;
	float[] matrixValues;
	
	ScaleGestureDetector scaleDetector;
	
	/**
	 * 0 for no gesture, 1 for one finger, 2 once a second finger or a pinch starts.
	 */
	int touchMode = 0;
	PointF lastTouch = new PointF();
	PointF downTouch = new PointF();
	
	public ZoomImageView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		super.setClickable(true);
		
		this.context = context;
		minScale = 1;
		scale = 1;
		maxScale = 4;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setScaleType(ImageView.ScaleType.MATRIX);
		
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				// Fed first so a pinch can change the matrix before its translation is read.
				scaleDetector.onTouchEvent(event);
				matrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X];
				float y = matrixValues[Matrix.MTRANS_Y];
				PointF currentTouch = new PointF(event.getX(), event.getY());
				
				float transX;
				float transY;
				
				switch(event.getActionMasked()) {
					
					case MotionEvent.ACTION_DOWN:
						lastTouch.set(event.getX(), event.getY());
						downTouch.set(lastTouch);
						touchMode = 1;
						break;
						
					case MotionEvent.ACTION_POINTER_DOWN:
						lastTouch.set(event.getX(), event.getY());
						downTouch.set(lastTouch);
						touchMode = 2;
						break;
						
					case MotionEvent.ACTION_MOVE:
						
						// One finger pans only while zoomed in. The motion since the last event is
						// cut so the translation stays between -maxPan and 0, and an axis narrower
						// than the view gets none. Example: x = -100 with a +150 drag would reach
						// +50, so transX becomes 100.
						if(touchMode == 2 || (touchMode == 1 && scale > minScale)) {
							
							transX = currentTouch.x - lastTouch.x;
							transY = currentTouch.y - lastTouch.y;
							
							float previousImageWidth = Math.round(imageWidth * scale); //scale may be varying, although imageWidth is static
							float previousImageHeight = Math.round(imageHeight * scale);
							
							if (previousImageWidth < viewWidth) {
								transX = 0;
								if (y + transY > 0) { //if top border is exceeded, scroll to top
									transY = -y;
								} else if (y + transY < -maxPanY) { //if bottom border is exceeded, scroll to bottom
									transY = -(y + maxPanY);
								}
							} else if (previousImageHeight < viewHeight) {
								transY = 0;
								if (x + transX > 0) { //if left border is exceeded, scroll to left
									transX = -x;
								} else if (x + transX < -maxPanX) { //if right border is exceeded, scroll to right
									transX = -(x + maxPanX);
								}
							} else {
								if (x + transX > 0) { //if left border is exceeded, scroll to left
									transX = -x;
								} else if (x + transX < -maxPanX) { //if right border is exceeded, scroll to right
									transX = -(x + maxPanX);
								}
								if (y + transY > 0) { //if top border is exceeded, scroll to top
									transY = -y;
								} else if (y + transY < -maxPanY) { //if bottom border is exceeded, scroll to bottom
									transY = -(y + maxPanY);
								}
							}		
							
							matrix.postTranslate(transX, transY);
							lastTouch.set(currentTouch.x, currentTouch.y);
						}
						break;
						
					case MotionEvent.ACTION_UP:
						
						touchMode = 0;
						int xDiff = (int) Math.abs(currentTouch.x - downTouch.x);
						int yDiff = (int) Math.abs(currentTouch.y - downTouch.y);
						// Any lift within 3 pixels of the press on both axes counts as a tap,
						// whatever the mode.
						if(xDiff < 3 && yDiff < 3) {
							performClick();
						}
						
						break;
						
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						break;
				}
				
				// Applied on every event, since onScale and the pan above edit the matrix without
				// applying it.
				setImageMatrix(matrix);
				invalidate();
				
				return true;
			}
		});
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		// The smaller ratio shows the whole bitmap with its aspect kept; scale resets to 1,
		// dropping any zoom.
		float scale = Math.min(viewWidth/bitmapWidth, viewHeight/bitmapHeight);
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
		
		this.scale = 1;
		this.offsetY = (viewHeight - (scale * bitmapHeight));
		this.offsetX = (viewWidth - (scale * bitmapWidth));
		this.offsetY /= 2;
		this.offsetX /= 2;
		matrix.postTranslate(this.offsetX, this.offsetY);
		
		this.imageWidth = this.viewWidth - 2 * this.offsetX;
		this.imageHeight = this.viewHeight - 2 * this.offsetY;
		this.maxPanX = this.viewWidth * this.scale - this.viewWidth - 2 * this.offsetX * this.scale;
		this.maxPanY = this.viewHeight * this.scale - this.viewHeight - 2 * this.offsetY * this.scale;
		
		setImageMatrix(matrix);
		
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

		// Recorded for onMeasure; a null bitmap throws here.
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
	}

	public void setMaxZoom(float x) {
		
		// Read only by onScale, so the current zoom is not reduced until the next pinch.
		maxScale = x;
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			float mScaleFactor = detector.getScaleFactor();
			float origScale = scale;
			scale *= mScaleFactor;
			
			// Clamping recomputes the factor so the matrix lands exactly on the limit. Example:
			// scale 3.5 and factor 1.2 give 4.2, so scale becomes 4 and the factor 4 / 3.5, about
			// 1.14.
			if(scale > maxScale) {
				scale = maxScale;
				mScaleFactor = maxScale / origScale;
			} else if(scale < minScale) {
				scale = minScale;
				mScaleFactor = minScale / origScale;
			}
			
			maxPanX = viewWidth * scale - viewWidth - 2 * offsetX * scale; //maxPan values get scaled as well...
			maxPanY = viewHeight * scale - viewHeight - 2 * offsetY * scale;
			
			// While the image fits the view on an axis, it scales about the view centre. When
			// shrinking, it is pulled back vertically if the width fits, horizontally otherwise.
			if(imageWidth * scale <= viewWidth || imageHeight * scale <= viewHeight) {
				
				matrix.postScale(mScaleFactor, mScaleFactor, viewWidth/2, viewHeight/2);
				
				if(mScaleFactor < 1) {
					
					matrix.getValues(matrixValues);
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
					
					if(mScaleFactor < 1) {
						if(Math.round(imageWidth * scale) < viewWidth) {
							
							if (y < -maxPanY) {
								matrix.postTranslate(0, -(y + maxPanY));
							} else if (y > 0) {
								matrix.postTranslate(0, -y);
							}
							
						} else {
							if (x < -maxPanX) {
								matrix.postTranslate(-(x + maxPanX), 0);
							} else if (x > 0) {
								matrix.postTranslate(-x, 0);
							}
						}
					}
				}
				
			} else {
				
				// Once both axes overflow, zoom follows the pinch focus; a shrink can open a gap,
				// so each axis is clamped back between -maxPan and 0.
				matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
				
				matrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X];
				float y = matrixValues[Matrix.MTRANS_Y];
				
				if(mScaleFactor < 1) {
					if (x < -maxPanX) {
						matrix.postTranslate(-(x + maxPanX), 0);
					} else if (x > 0) {
						matrix.postTranslate(-x, 0);
					}
					if (y < -maxPanY) {
						matrix.postTranslate(0, -(y + maxPanY));
					} else if (y > 0) {
						matrix.postTranslate(0, -y);
					}
				}
				
			}
			
			return true;
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Lets the drag code pan even at scale 1.
			touchMode = 2;
			return true;
		}
	}
	
}
