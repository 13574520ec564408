/*
 * Draws one tappable point as an ImageView placed with its center on a given point in a parent
 * layout. The view starts invisible with status HIDDEN, already holding the second image. gotoOn
 * shows the first image, gotoOff shows the second, and hide makes it invisible, and each one
 * records the matching status. A tap passes the dot's number to the hosting PlayActivity through
 * dotIsClicked.
 */
package jp.ixnobex.android.model;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.Serializable;

import jp.ixnobex.android.PlayActivity;
import jp.ixnobex.android.util.SizeConverter;

public class Dot implements Serializable{

	public static final int HIDDEN = 0;
	public static final int ON = 1;
	public static final int OFF = 2;

	private Context context;
	/**
	 * This is the point given at construction, and setLogicalPoint changes only this field without
	 * moving the view.
	 */
	private Point logicalPoint;
	private int number;
	private int[] imageResIds;
	private ImageView imageView;
	private int status = HIDDEN;


  private class DotOnClickListener implements View.OnClickListener{

  	/**
  	 * This holds the number given to the Dot constructor, so each tap reports the index of its own
  	 * dot.
  	 */
  	private int number;

  	public DotOnClickListener(int number){
  		this.number = number;
  	}

		/**
		 * The Context passed to Dot must be a PlayActivity, or the cast in onClick throws
		 * ClassCastException.
		 */
		@Override
		public void onClick(View v) {
			Log.d(this.getClass().getSimpleName(), number + "th point is clicked.");
			((PlayActivity)context).dotIsClicked(number);
		}
  }

	/**
	 * imageResIds needs at least two entries: index 0 is the ON image and index 1 is the OFF and
	 * initial image.
	 */
	public Dot(Context context, ViewGroup parentLayout, int number, Point point, int[] imageResIds) {
		logicalPoint = point;
		this.imageResIds = imageResIds;
		this.context = context;
		this.number = number;
		imageView = new ImageView(context);
    imageView.setImageResource(imageResIds[1]);
    imageView.setVisibility(View.INVISIBLE);

    status = HIDDEN;

    // The offset is half the size of the ON bitmap, even though the view first shows the OFF
    // image; a 60x40 bitmap gives a delta of (30,20), so the view's center lands on point.
    Point orgPoint = SizeConverter.getBitmapSize(imageResIds[0]);
    Point deltaPoint = new Point(orgPoint.x / 2, orgPoint.y / 2);
    SizeConverter.addImageViewCenter(parentLayout, imageView, point, deltaPoint);

    imageView.setOnClickListener(new DotOnClickListener(number));

	}


	public Point getLogicalPoint() {
		return logicalPoint;
	}

	public void setLogicalPoint(Point logicalPoint) {
		this.logicalPoint = logicalPoint;
	}

	public void gotoOn() {
		imageView.setImageResource(imageResIds[0]);
    imageView.setVisibility(View.VISIBLE);
    status = ON;
	}

	public void gotoOff() {
		imageView.setImageResource(imageResIds[1]);
    imageView.setVisibility(View.VISIBLE);
    status = OFF;
	}

	public void hide() {
    imageView.setVisibility(View.INVISIBLE);
    status = HIDDEN;
	}

}
