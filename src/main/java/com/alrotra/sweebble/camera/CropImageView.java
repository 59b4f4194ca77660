/*
 * A square crop selector drawn over a bitmap. setImageBitmap or rotate stores the bitmap, and
 * createBounds (run on every measure and after rotate) fits it into bRect and resets crop. draw
 * paints the bitmap into bRect, dims everything outside crop and adds corner handles, edges and a
 * 3x3 grid. Touch drags move crop within bRect or, when started on a handle, resize it.
 * getSelectedMap maps crop back to bitmap pixels.
 */
package com.alrotra.sweebble.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alrotra.sweebble.R;

public class CropImageView extends ImageView
{
    private Bitmap bitmap;
    private Paint bitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outlinePaint;
    private Paint transPaint;
    private Paint innerPaint;
    private Rect bRect;
    private Rect crop;
    private Drawable leftRotate;
    /**
     * This is the handle radius from resources. It is also the margin around bRect, the base for
     * stroke widths and the base for touch reach.
     */
    private float circleR;
    /**
     * Deltas are measured from this point. A whole-crop move updates it after each event, but
     * corner drags return early and keep the touch-down point.
     */
    private Point eventStartAt;
    /**
     * Records which handle the drag began on: 10 top-left, 6 top-right, 9 bottom-left, 5
     * bottom-right; 0 means the whole crop is being moved.
     */
    private char eventPoint = 0;
    /**
     * Crop corners are captured at touch-down; each corner resize is computed from this snapshot
     * plus the total finger travel.
     */
    private Point eventStartCrop = new Point();
    private Point eventEndCrop = new Point();
    /**
     * A scratch rect for a proposed resize, reused on each move; it is copied into crop only if it
     * fits inside bRect.
     */
    private Rect tCrop = new Rect();

    public CropImageView(Context context)
    {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Returns a new rotated copy; createBitmap shifts the result back to 0,0, so turning a 400x300
     * bitmap by 90 gives 300x400.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The touch counts as near a corner within five handle radii; with circleR 20 that is a 100
     * pixel reach.
     */
    private boolean close(MotionEvent.PointerCoords ev, int x, int y)
    {
        return Math.sqrt(Math.pow(x - ev.x, 2) + Math.pow(y - ev.y, 2)) < (circleR * 5);
    }

    /**
     * Fits the bitmap inside the view less circleR, keeping its aspect and centring it, then
     * resets crop to the largest square at the top-left. Example: view 1000x1000, circleR 20,
     * bitmap 2000x1000 gives bRect (20,260,980,740) and crop (20,260,500,740).
     */
    private void createBounds()
    {
        if (bitmap != null)
        {
            // circleR is taken off the right and bottom here and off the left and top below, which
            // leaves room for the handles drawn on the crop corners.
            int mWidth = (int) (getMeasuredWidth() - circleR);
            int mHeight = (int) (getMeasuredHeight() - circleR);
            float bratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
            float mratio = (float) mHeight / mWidth;
            Log.v("MediaImage", "bratio=" + bratio + " mratio=" + mratio);

            if (bratio > mratio)
            {
                Log.v("MediaImage", "bitmap is taller");
                // Rounded up, so that the bottom of bRect maps no lower than the bitmap's bottom.
                int sWidth = (int) Math.ceil((double) bitmap.getWidth() * (mHeight - (int) circleR) / bitmap.getHeight());
                // Example: view 1000x1000, circleR 20, bitmap 1000x2000 gives sWidth
                // ceil(1000*960/2000)=480, offset (960-480)/2=240 and bRect (260,20,740,980).
                int offset = (mWidth - (int) circleR - sWidth) / 2;
                bRect = new Rect((int) circleR + offset, (int) circleR, (int) circleR + sWidth + offset, mHeight);
            }
            else
            {
                Log.v("MediaImage", "bitmap is wider");
                int sHeight = (int) ((mWidth - (int) circleR) * bratio);
                int offset = (mHeight - (int) circleR - sHeight) / 2;
                bRect = new Rect((int) circleR, (int) circleR + offset, mWidth, (int) circleR + offset + sHeight);
            }

            if (bratio > 1)
                crop = new Rect(bRect.left, bRect.top, bRect.right, bRect.top + bRect.width());
            else
                crop = new Rect(bRect.left, bRect.top, bRect.left + bRect.height(), bRect.bottom);
        }
    }

    private void init()
    {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(getResources().getColor(R.color.record_red));
        circleR = getResources().getDimension(R.dimen.crop_circle_r);
        // Stroke widths are fifths of circleR: two fifths for the outline and one fifth for the
        // grid.
        outlinePaint.setStrokeWidth((circleR / 5) * 2);
        
        innerPaint = new Paint();
        innerPaint.setColor(getResources().getColor(R.color.bw_black_dark));
        innerPaint.setStrokeWidth((circleR / 5));

        transPaint = new Paint();
        transPaint.setColor(getResources().getColor(R.color.semi_trans));

        leftRotate = getResources().getDrawable(R.drawable.ic_rotatel);
    }

    /**
     * ImageView drawing is replaced entirely because super.draw is not called, so only the stored
     * bitmap and the crop overlay appear.
     */
    @Override
    public void draw(Canvas canvas)
    {
        if (bitmap != null)
            canvas.drawBitmap(bitmap, null, bRect, bitPaint);

        if (crop != null)
        {
            canvas.save();
            // Clipping out crop and then filling the whole view dims everything except the
            // selection; restore removes the clip before the handles are drawn.
            canvas.clipRect(crop.left, crop.top, crop.right, crop.bottom, Region.Op.DIFFERENCE);
            canvas.drawRect(0, 0, getWidth(), getHeight(), transPaint);
            canvas.restore();
            canvas.drawCircle(crop.left, crop.top, circleR, outlinePaint);
            canvas.drawCircle(crop.right, crop.bottom, circleR, outlinePaint);
            canvas.drawCircle(crop.left, crop.bottom, circleR, outlinePaint);
            canvas.drawCircle(crop.right, crop.top, circleR, outlinePaint);
            // The width is set back to two fifths here because the end of the previous draw left
            // it at one fifth.
            outlinePaint.setStrokeWidth((circleR / 5) * 2);
            canvas.drawLine(crop.left, crop.top, crop.left, crop.bottom, outlinePaint);
            canvas.drawLine(crop.left, crop.bottom, crop.right, crop.bottom, outlinePaint);
            canvas.drawLine(crop.right, crop.bottom, crop.right, crop.top, outlinePaint);
            canvas.drawLine(crop.right, crop.top, crop.left, crop.top, outlinePaint);
            outlinePaint.setStrokeWidth((circleR / 5));
            // Each axis is split into thirds for the two inner lines; integer division can leave
            // the last cell a pixel or two larger.
            int hSize = (crop.right - crop.left) / 3;
            int vSize = (crop.bottom - crop.top) / 3;
            canvas.drawLine(crop.right, crop.top + vSize, crop.left, crop.top + vSize, innerPaint);
            canvas.drawLine(crop.right, crop.top + (vSize * 2), crop.left, crop.top + (vSize * 2), innerPaint);

            canvas.drawLine(crop.left + hSize, crop.top, crop.left + hSize, crop.bottom, innerPaint);
            canvas.drawLine(crop.left + (hSize * 2), crop.top, crop.left + (hSize * 2), crop.bottom, innerPaint);
        }
    }

    /**
     * Needs a bitmap and bounds from a measure. One scale, bitmap width over bRect width, maps
     * view pixels to bitmap pixels. Example: a 2000x1000 bitmap in bRect (20,260,980,740) gives a
     * ratio of about 2.08, so crop (20,260,500,740) becomes the 1000x1000 square at 0,0. Width is
     * used for both sides because every move and resize keeps crop square.
     */
    public Bitmap getSelectedMap()
    {
        float ratio = (float) bitmap.getWidth() / (float) bRect.width();
        return Bitmap.createBitmap(bitmap, (int) ((crop.left - bRect.left) * ratio), (int) (((crop.top - bRect.top) * ratio)),
                (int) (crop.width() * ratio), (int) (crop.width() * ratio));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Bounds are rebuilt on every measure, so any relayout also throws away the user's crop
        // and restores the default square.
        createBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Nothing to crop before a bitmap has its bounds.
        if (crop == null)
            return false;
        // Only the first pointer is read; any extra fingers are ignored.
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        ev.getPointerCoords(0, coords);

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                eventStartAt = new Point((int) coords.x, (int) coords.y);

                // Corners are tested in this order, so the first match wins when reaches overlap
                // on a crop under ten radii wide. A touch near no handle and outside crop is not
                // consumed, so the rest of that gesture is not delivered here.
                if (close(coords, crop.left, crop.top))
                    eventPoint = 10;
                else if (close(coords, crop.right, crop.top))
                    eventPoint = 6;
                else if (close(coords, crop.left, crop.bottom))
                    eventPoint = 9;
                else if (close(coords, crop.right, crop.bottom))
                    eventPoint = 5;
                else if (!crop.contains((int) coords.x, (int) coords.y))
                    //is this inside crop area
                    return false;

                eventStartCrop.x = crop.left;
                eventStartCrop.y = crop.top;
                eventEndCrop.x = crop.right;
                eventEndCrop.y = crop.bottom;

                break;
            case MotionEvent.ACTION_MOVE:
                // This is the distance from eventStartAt. For a whole-crop move it is the step
                // since the last event; for a corner drag it is the total travel since touch-down.
                int xChange = (int) (coords.x - eventStartAt.x);
                int yChange = (int) (coords.y - eventStartAt.y);

                if (eventPoint > 0)
                {
                    // Example for top-left: travel (+10,+5) moves left by 10 and top by 5, and
                    // pulls right in by 5 and bottom by 10, so both sides shrink by 15. Every
                    // corner branch changes width and height by the same amount, which keeps crop
                    // square.
                    if (eventPoint == 10)
                    {
                        tCrop.left = eventStartCrop.x + xChange;
                        tCrop.top = eventStartCrop.y + yChange;
                        tCrop.right = eventEndCrop.x - yChange;
                        tCrop.bottom = eventEndCrop.y - xChange;
                    }
                    else if (eventPoint == 9)
                    {
                        tCrop.left = eventStartCrop.x + xChange;
                        tCrop.bottom = eventEndCrop.y + yChange;
                        tCrop.right = eventEndCrop.x + yChange;
                        tCrop.top = eventStartCrop.y + xChange;
                    }
                    else if (eventPoint == 5)
                    {
                        tCrop.left = eventStartCrop.x - yChange;
                        tCrop.top = eventStartCrop.y - xChange;
                        tCrop.right = eventEndCrop.x + xChange;
                        tCrop.bottom = eventEndCrop.y + yChange;
                    }
                    else if (eventPoint == 6)
                    {
                        tCrop.left = eventStartCrop.x + yChange;
                        tCrop.bottom = eventEndCrop.y + xChange;
                        tCrop.right = eventEndCrop.x + xChange;
                        tCrop.top = eventStartCrop.y + yChange;
                    }


                    // A resize that would reach outside bRect is dropped whole, and crop stays as
                    // it was.
                    if (bRect.contains(tCrop))
                    {
                        crop.set(tCrop);
                        invalidate();
                    }

                    // Returning here skips the eventStartAt update at the end, so corner resizes
                    // keep measuring from the touch-down point against the snapshot.
                    return true;
                }

                // A step that would pass an edge of bRect snaps crop flush to that edge and drops
                // the step on that axis. Example: with bRect.left 20, crop.left 25 and xChange
                // -10, crop moves to left 20 and keeps its width.
                if (crop.left + xChange < bRect.left)
                {
                    crop.right = bRect.left + crop.width();
                    crop.left = bRect.left;
                    xChange = 0;
                }
                else if (crop.right + xChange > bRect.right)
                {
                    crop.left = bRect.right - (crop.right - crop.left);
                    crop.right = bRect.right;
                    xChange = 0;
                }

                if (crop.top + yChange < bRect.top)
                {
                    crop.bottom = bRect.top + crop.height();
                    crop.top = bRect.top;
                    yChange = 0;
                }
                else if (crop.bottom + yChange > bRect.bottom)
                {
                    crop.top = bRect.bottom - (crop.bottom - crop.top);
                    crop.bottom = bRect.bottom;
                    yChange = 0;
                }

                crop.top += yChange;
                crop.bottom += yChange;
                crop.left += xChange;
                crop.right += xChange;
                invalidate();
                break;
            // Release or cancel ends any corner drag, and the next touch-down picks a handle
            // again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                eventPoint = 0;
                break;
        }

        eventStartAt.x = (int) coords.x;
        eventStartAt.y = (int) coords.y;
        return true;
    }

    public void rotate(int angle)
    {
        // The bitmap is replaced by a rotated copy and the bounds are rebuilt, so crop returns to
        // its default square for the new shape.
        bitmap = RotateBitmap(bitmap, angle);
        createBounds();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        // Keeps the bitmap here rather than passing it to ImageView; bounds are built on the next
        // measure, asked for here, or rotate.
        Log.v("MediaImage", "image size is " + bitmap.getWidth() + "x" + bitmap.getHeight());
        this.bitmap = bitmap;
        Log.v("MediaImage", "my height is " + getHeight() + " w=" + getWidth());
        requestLayout();
        invalidate();
    }
}
