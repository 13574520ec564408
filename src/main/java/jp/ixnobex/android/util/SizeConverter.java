/*
 * Maps points and rectangles between a logical space sized like the background bitmap (1136 by 640
 * unless reset) and display or canvas pixels, and sizes and places ImageViews through
 * RelativeLayout margins. All state is static. Callers set the display, canvas, intrinsic image
 * and background sizes, and the centres and scale factors are computed on first read and then
 * cached. Apart from setCanvasScale, no setter touches a cached value, so every size must be set
 * before the first getter, convert, revert or placement call. Sizes changed later are not
 * reflected.
 */
package jp.ixnobex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class SizeConverter
{
    private static SizeConverter instance = new SizeConverter();
    private static Context context;

    /**
     * These are display pixel sizes. They stay 0 until set, and a centre or scale read while they
     * are 0 caches that 0.
     */
    private static int displayHeight = 0;
    private static int displayWidth = 0;

    /**
     * The canvas size follows the first nonzero display size it is given, unless it has already
     * been set.
     */
    private static int canvasHeight = 0;
    private static int canvasWidth = 0;

    /**
     * These are the divisors of getIntrinsicScale. If either is still 0, float division gives
     * Infinity or NaN.
     */
    private static int intrinsicImageHeight = 0;
    private static int intrinsicImageWidth = 0;

    private static int backgroundBitmapHeight = 640;
    private static int backgroundBitmapWidth = 1136;

    /**
     * Each centre is null until its getter first computes and caches it.
     */
    private static Point logicalCenter = null;
    private static Point displayCenter = null;
    private static Point canvasCenter = null;
    private static Point intrinsicCenter = null;

    /**
     * These are boxed so that null can mark a ratio that has not been computed yet.
     */
    private static Float scale = null;
    private static Float intrinsicScale = null;
    
    private static Float horizontalScale = null;
    private static Float verticalScale = null;

    private static Float canvasScale = null;
    private static Float horizontalCanvasScale = null;
    private static Float verticalCanvasScale = null;

    public static SizeConverter getInstance()
    {
        return instance;
    }

    public static void showToast(Context context)
    {
        // This also replaces the context that getBitmapSize decodes with.
        SizeConverter.context = context;
        Toast.makeText(context, "DisplayWidth = " + displayWidth + " DisplayHeight " + displayHeight, Toast.LENGTH_LONG).show();
        Toast.makeText(context, "intrinsicImageWidth = " + intrinsicImageWidth + " intrinsicImageHeight " + intrinsicImageHeight, Toast.LENGTH_LONG).show();
        Toast.makeText(context, "bitmapWidth = " + backgroundBitmapWidth + " bitmapHeight " + backgroundBitmapHeight, Toast.LENGTH_LONG).show();
        // Reading these scales here caches them at the current sizes, so calling showToast too
        // early fixes wrong values for later conversions.
        Toast.makeText(context, "拡大率[" + getIntrinsicScale() + "]" , Toast.LENGTH_LONG).show();
        Toast.makeText(context, "横方向拡大率[" + getHorizontalScale() + "]" , Toast.LENGTH_LONG).show();
        Toast.makeText(context, "縦方向拡大率[" + getVerticalScale() + "]" , Toast.LENGTH_LONG).show();
    }

    public static void setContext(Context context)
    {
        SizeConverter.context = context;
    }

    /*********************************************/
    /*             Display                       */
    /*********************************************/
    public static int getDisplayHeight()
    {
        return displayHeight;
    }

    public static void setDisplayHeight(int displayHeight)
    {
        SizeConverter.displayHeight = displayHeight;
        // Only the first display height carries over. setDisplayHeight(720) and then
        // setDisplayHeight(1080) leaves the canvas height at 720.
        if(canvasHeight == 0)
        {
            canvasHeight = displayHeight;
        }
    }
    
    public static int getDisplayWidth()
    {
        return displayWidth;
    }
    
    public static void setDisplayWidth(int displayWidth)
    {
        SizeConverter.displayWidth = displayWidth;
        // setCanvasWidth called before this keeps its value, because the canvas width is then no
        // longer 0.
        if(canvasWidth == 0)
        {
            canvasWidth = displayWidth;
        }
    }

    /*********************************************/
    /*             IntrinsicImage                       */
    /*********************************************/
    public static int getIntrinsicImageHeight()
    {
        return intrinsicImageHeight;
    }

    public static void setIntrinsicImageHeight(int intrinsicImageHeight)
    {
        SizeConverter.intrinsicImageHeight = intrinsicImageHeight;
    }

    public static int getIntrinsicImageWidth()
    {
        return intrinsicImageWidth;
    }

    public static void setIntrinsicImageWidth(int intrinsicImageWidth)
    {
        SizeConverter.intrinsicImageWidth = intrinsicImageWidth;
    }

    /*********************************************/
    /*             BackgroundImage                       */
    /*********************************************/
    public static int getBackgroundBitmapHeight()
    {
        return backgroundBitmapHeight;
    }

    public static void setBackgroundBitmapHeight(int backgroundBitmapHeight)
    {
        SizeConverter.backgroundBitmapHeight = backgroundBitmapHeight;
    }

    public static int getBackgroundBitmapWidth()
    {
        return backgroundBitmapWidth;
    }

    public static void setBackgroundBitmapWidth(int backgroundBitmapWidth)
    {
        SizeConverter.backgroundBitmapWidth = backgroundBitmapWidth;
    }

    public static Point getBackgroundBitmapCenter()
    {
        // This returns a new Point on every call, unlike getLogicalCenter. With the defaults it is
        // (568, 320).
        return new Point(backgroundBitmapWidth / 2, backgroundBitmapHeight /2);
    }

    /*********************************************/
    /*             Center                       */
    /*********************************************/
    public static Point getLogicalCenter()
    {
        if(logicalCenter == null)
        {
            logicalCenter = new Point();
            logicalCenter.set(backgroundBitmapWidth / 2, backgroundBitmapHeight /2);
        }
        // The same cached instance is returned every time, so a caller that changes it shifts
        // every later conversion.
        return logicalCenter;
    }


    public static Point getDisplayCenter()
    {
        if(displayCenter == null)
        {
            displayCenter = new Point();
            // This is fixed at the display size known on the first call. Before the display sizes
            // are set it caches (0, 0).
            displayCenter.set(displayWidth / 2, displayHeight /2);
        }
        return displayCenter;
    }

    public static void setCanvasWidth(int canvasWidth)
    {
        SizeConverter.canvasWidth = canvasWidth;
    }

    public static void setCanvasScale(Float canvasScale)
    {
        // This overwrites the cached canvas scale. Passing null makes getCanvasScale compute it
        // again.
        SizeConverter.canvasScale = canvasScale;
    }

    public static Point getCanvasCenter()
    {
        if(canvasCenter == null)
        {
            canvasCenter = new Point();
            canvasCenter.set(canvasWidth / 2, canvasHeight /2);
        }
        return canvasCenter;
    }


    public static Point getIntrinsicCenter()
    {
        if(intrinsicCenter == null)
        {
            intrinsicCenter = new Point();
            intrinsicCenter.set(intrinsicImageWidth / 2, intrinsicImageHeight / 2);
        }
        return intrinsicCenter;
    }
    
    /*********************************************/
    /*             Scale                       */
    /*********************************************/
    public static Float getScale()
    {
        if(scale == null){
            // The larger ratio makes the background cover the display on both axes. A 1920 by 1080
            // display gives max(1920/1136 ≈ 1.690, 1080/640 = 1.6875) ≈ 1.690.
            scale = Math.max((float)displayWidth / (float)backgroundBitmapWidth, (float)displayHeight / (float)backgroundBitmapHeight);
        }
        return scale;
    }

    public static Float getIntrinsicScale()
    {
        if(intrinsicScale == null){
            // This uses the same cover rule against the intrinsic image size. convert(Rect),
            // revert(Rect) and convertImageViewSize use it for sizes.
            intrinsicScale = Math.max((float)displayWidth / (float)intrinsicImageWidth, (float)displayHeight / (float)intrinsicImageHeight);
        }
        return intrinsicScale;
    }
    
    /*********************************************/
    /*             Horizontal Scale              */
    /*********************************************/
    public static Float getHorizontalScale()
    {
        if(horizontalScale == null){
            // The horizontal and vertical ratios are independent, so the mapping stretches when
            // the aspect ratios differ. 1280 by 720 gives 1.1268 across and 1.125 down.
            horizontalScale = (float)displayWidth / (float)backgroundBitmapWidth;
        }
        return horizontalScale;
    }
    
    /*********************************************/
    /*             Vertical Scale                       */
    /*********************************************/
    public static Float getVerticalScale()
    {
        if(verticalScale == null){
            verticalScale = (float)displayHeight / (float)backgroundBitmapHeight;
        }
        return verticalScale;
    }
    
    /*********************************************/
    /*             Canvas Scale                       */
    /*********************************************/
    public static Float getCanvasScale()
    {
        if(canvasScale == null){
            // This is the cover ratio for the canvas, used only here and not by any conversion in
            // this class.
            canvasScale = Math.max((float)canvasWidth / (float)backgroundBitmapWidth, (float)canvasHeight / (float)backgroundBitmapHeight);
        }
        return canvasScale;
    }

    /*********************************************/
    /*             Canvas HorizontalScale               */
    /*********************************************/
    public static Float getHorizontalCanvasScale()
    {
        if(horizontalCanvasScale == null){
            horizontalCanvasScale = (float)canvasWidth / (float)backgroundBitmapWidth;
        }
        return horizontalCanvasScale;
    }
    
    /*********************************************/
    /*             Canvas Vertical Scale               */
    /*********************************************/
    public static Float getVerticalCanvasScale()
    {
        if(verticalCanvasScale == null){
            verticalCanvasScale = (float)canvasHeight / (float)backgroundBitmapHeight;
        }
        return verticalCanvasScale;
    }
    
    /*********************************************/
    /*             Convert                       */
    /*********************************************/
    public static Point convert(Point originalPoint)
    {
        Point newPoint = new Point();
        // The point is offset from the logical centre, scaled uniformly and moved onto the display
        // centre, and the int cast truncates toward zero. At 1920 by 1080, logical y 0 becomes
        // -320 × 1.690 + 540 ≈ -0.8, which truncates to 0.
        newPoint.x = (int)(((originalPoint.x - getLogicalCenter().x) * getScale()) + getDisplayCenter().x);
        newPoint.y = (int)(((originalPoint.y - getLogicalCenter().y) * getScale()) + getDisplayCenter().y);

        return newPoint;
    }

    public static Point convert2(Point originalPoint)
    {
        Point newPoint = new Point();
        // Per-axis scaling puts the logical corners exactly on the display corners. At 1920 by
        // 1080, (1136, 640) maps to 568 × 1.690 + 960 = 1920 and 320 × 1.6875 + 540 = 1080.
        newPoint.x = (int)(((originalPoint.x - getLogicalCenter().x) * getHorizontalScale()) + getDisplayCenter().x);
        newPoint.y = (int)(((originalPoint.y - getLogicalCenter().y) * getVerticalScale()) + getDisplayCenter().y);

        return newPoint;
    }

    public static Point convert2Canvas(Point originalPoint)
    {
        Point newPoint = new Point();
        // This scales by the canvas ratios and recentres on the canvas centre.
        newPoint.x = (int)(((originalPoint.x - getLogicalCenter().x) * getHorizontalCanvasScale()) + getCanvasCenter().x);
        newPoint.y = (int)(((originalPoint.y - getLogicalCenter().y) * getVerticalCanvasScale()) + getCanvasCenter().y);

        return newPoint;
    }

    public static Point revert(Point displayPoint)
    {
        Point logicalPoint = new Point();
        // This is the inverse of the uniform convert. Truncation happens in both directions, so a
        // round trip can come back one unit off.
        logicalPoint.x = (int)(((displayPoint.x - getDisplayCenter().x) / getScale()) + getLogicalCenter().x);
        logicalPoint.y = (int)(((displayPoint.y - getDisplayCenter().y) / getScale()) + getLogicalCenter().y);

        return logicalPoint;
    }

    public static Rect convert(Rect originalRect)
    {
        // Only the centre goes through the point mapping. Width and height use the intrinsic scale
        // instead of getScale.
        Point newCenter = convert(new Point((originalRect.right + originalRect.left)/2, (originalRect.bottom + originalRect.top)/2));
        int originalWidth = originalRect.right - originalRect.left;
        int originalHeight = originalRect.bottom - originalRect.top;
        int newWidth = (int)(originalWidth * getIntrinsicScale());
        int newHeight = (int)(originalHeight * getIntrinsicScale());
        Rect newRect = new Rect();
        // Halving truncates, so an odd size loses a pixel. A new width of 101 becomes 50 on each
        // side of the centre, or 100 in all.
        newRect.set(newCenter.x - newWidth / 2, newCenter.y - newHeight / 2, newCenter.x + newWidth / 2, newCenter.y + newHeight / 2);
        return newRect;
    }

    public static Rect revert(Rect originalRect)
    {
        Point newCenter = revert(new Point((originalRect.right + originalRect.left)/2, (originalRect.bottom + originalRect.top)/2));
        int originalWidth = originalRect.right - originalRect.left;
        int originalHeight = originalRect.bottom - originalRect.top;
        // Sizes are divided by the intrinsic scale, mirroring convert(Rect), with the same
        // odd-size truncation.
        int newWidth = (int)(originalWidth / getIntrinsicScale());
        int newHeight = (int)(originalHeight / getIntrinsicScale());
        Rect newRect = new Rect();
        newRect.set(newCenter.x - newWidth / 2, newCenter.y - newHeight / 2, newCenter.x + newWidth / 2, newCenter.y + newHeight / 2);
        return newRect;
    }

    /*********************************************/
    /*             ImageView Setting             */
    /*********************************************/
    public static void addImageView(ViewGroup layout, ImageView imageView, Point logicalPoint, Point bitmapSize)
    {
        // The view gets fresh RelativeLayout params here, which is what lets the cast below
        // succeed.
        imageView = convertImageViewSize(imageView, bitmapSize);
        Point displayPoint = convert2(logicalPoint);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The left and top margins put the view's top-left corner on the per-axis display point.
        params.setMargins(displayPoint.x, displayPoint.y, -100, -100);
        imageView.setLayoutParams(params);
        layout.addView(imageView);
    }

    public static void addImageViewCenter(ViewGroup layout, ImageView imageView, Point logicalPoint, Point bitmapSize)
    {
        imageView = convertImageViewSize(imageView, bitmapSize);
        Point displayPoint = convert2(logicalPoint);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Subtracting half the scaled size centres the view on the point. A width of 200 at x 500
        // gives a left margin of 400.
        params.setMargins(displayPoint.x - (params.width / 2), displayPoint.y - (params.height / 2), -100, -100);
        imageView.setLayoutParams(params);
        layout.addView(imageView);
    }

    public static void moveImageView(ImageView imageView, Point logicalPoint)
    {
        Point displayPoint = convert2(logicalPoint);
        // The view must already carry RelativeLayout params, as set by addImageView. Other params
        // make this cast throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.setMargins(displayPoint.x, displayPoint.y, -100, -100);
        imageView.setLayoutParams(params);
    }

    public static ImageView convertImageViewSize(ImageView imageView, Point bitmapSize)
    {
        // The bitmap size is scaled uniformly and truncated. A 100 by 50 bitmap at scale 1.5
        // becomes 150 by 75.
        int height = (int)(bitmapSize.y * getIntrinsicScale());
        int width = (int)(bitmapSize.x * getIntrinsicScale());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /*********************************************/
    /*             Bitmap                        */
    /*********************************************/
    public static Point getBitmapSize(int resId)
    {
        // This needs a context from setContext or showToast. The whole bitmap is decoded just to
        // read its size and is recycled at once. decodeResource returns null for a resource it
        // cannot decode, and then getWidth throws.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        bitmap.recycle();
        return new Point(bitmapWidth, bitmapHeight);
    }

    /****************************************************/
    /*             changePlaceTo                        */
    /****************************************************/
    public static void changePlaceTo(View viewGroup, Rect rect){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewGroup.getLayoutParams();
        Rect size = convert(rect);
        // The right and bottom margins are the distances from the converted rect to the display
        // edges, so the four margins together pin the view to that rect. With a display width of
        // 1920 and size.right 1000, the right margin is 920.
        params.setMargins(size.left, size.top, getDisplayWidth() - size.right, getDisplayHeight() - size.bottom);
        viewGroup.setLayoutParams(params);
    }
}
