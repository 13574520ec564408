/*
 * Draws the joined-dot lines and an optional time bar over the play screen. Each setter stores a
 * value and calls invalidate, so the next frame shows the change. onDraw first converts each
 * stored line's end points through SizeConverter.convert2 and strokes them. Then, only while a bar
 * rectangle is set, it fills the share of that rectangle given by barLength out of FULL_TIME and
 * writes the time value inside it. setBarPosition makes the bar appear and deleteBar removes it;
 * colour, length and time persist between the two.
 */
package jp.ixnobex.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.ixnobex.android.model.Line;
import jp.ixnobex.android.util.SizeConverter;

/**
 * Draws the lines joining the tapped dots and the time bar of the bomb.
 */
public class LineView extends View {
    /**
     * Seconds of a full bar: TimeBomb counts down from 60.
     */
    private static final int FULL_TIME = 60;

    /**
     * Lines are kept in logical coordinates and converted to screen pixels on every draw.
     */
    private List<Line> lines = new ArrayList<Line>();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null means no bar is drawn; only setBarPosition and deleteBar change it.
     */
    private Rect barRect = null;
    /**
     * Filled share of the bar, out of FULL_TIME: 60 fills it, 0 leaves it empty.
     */
    private int barLength = FULL_TIME;
    private int time = FULL_TIME;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(60, 60, 60));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width follows SizeConverter's scale, so lines keep their thickness relative
        // to the artwork on any display.
        linePaint.setStrokeWidth(8 * SizeConverter.getScale());
        textPaint.setColor(Color.BLACK);
    }

    public void addLine(Line line) {
        lines.add(line);
        invalidate();
    }

    public void clearLines() {
        lines.clear();
        invalidate();
    }

    public void setBarPosition(Rect rect) {
        barRect = rect;
        invalidate();
    }

    public void setBarColor(int a, int r, int g, int b) {
        barPaint.setARGB(a, r, g, b);
        invalidate();
    }

    public void setBarLength(int length) {
        barLength = length;
        invalidate();
    }

    public void setTime(int time) {
        this.time = time;
        invalidate();
    }

    public void deleteBar() {
        barRect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : lines) {
            Point start = SizeConverter.convert2(line.getStart());
            Point end = SizeConverter.convert2(line.getEnd());
            canvas.drawLine(start.x, start.y, end.x, end.y, linePaint);
        }
        if (barRect != null) {
            // Multiplying before dividing keeps integer precision: with width 300 and barLength
            // 30, 300 * 30 / 60 = 150, so right = left + 150, whereas 30 / 60 first would give 0.
            int right = barRect.left + barRect.width() * barLength / FULL_TIME;
            canvas.drawRect(barRect.left, barRect.top, right, barRect.bottom, barPaint);
            // Text is sized and placed from the bar height: for a bar 50 high it is 40 high,
            // starts 10 in from the left and sits on a baseline 10 above the bottom.
            textPaint.setTextSize(barRect.height() * 0.8f);
            canvas.drawText(String.valueOf(time), barRect.left + barRect.height() * 0.2f,
                    barRect.bottom - barRect.height() * 0.2f, textPaint);
        }
    }
}
