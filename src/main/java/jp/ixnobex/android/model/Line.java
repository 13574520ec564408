package jp.ixnobex.android.model;

import android.graphics.Point;

/**
 * A line between two dots, in logical coordinates.
 */
public class Line {

	private Point start;
	private Point end;

	public Line(Point start, Point end) {
		this.start = start;
		this.end = end;
	}

	public Point getStart() {
		return start;
	}

	public Point getEnd() {
		return end;
	}

}
