/*
 * Holds one bitmap and a matrix that places it. The matrix is centred on the first size change and
 * then changed only by touch: a drag translates, and a drag from the bottom right handle scales
 * about the sticker's centre. Each accepted down asks the listener for edit mode when not in it
 * and raises the sticker every time. In edit mode, a down on the top left handle reports a delete
 * instead. setTrans sets the draw paint's alpha.
 */
package evnonia.bodyshape.bodyeditor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import evnonia.bodyshape.bodyeditor.utils.CustomScreenUtil;

/**
 * A full-size overlay that draws one sticker through a matrix, first centred. A drag on the
 * sticker moves it. In edit mode it draws a frame with a delete handle at the top left and a
 * resize handle at the bottom right. Touches off the sticker pass through to the views below.
 */
public class StickerView1 extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle circle radius, 12 dp; a hit counts within twice this distance of a handle's centre.
     */
    private final float handle;
    private float trans = 1f;
    /**
     * placed makes the centring happen once, so later size changes keep the user's position.
     */
    private boolean inEdit, resizing, placed;
    private float lastX, lastY;
    /**
     * Called on accepted downs with no null check, so it must be set before the sticker takes a
     * touch.
     */
    private OperationListener listener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);
    }

    public StickerView1(Context context) {
        super(context);
        handle = CustomScreenUtil.dip2px(context, 12);
        framePaint.setStrokeWidth(CustomScreenUtil.dip2px(context, 1.5f));
    }

    public void SetStickBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Opacity, 0 to 1. */
    public float getTrans() {
        return trans;
    }

    public void setTrans(float trans) {
        this.trans = trans;
        // Opacity 0.5 becomes alpha 127 after truncation.
        paint.setAlpha((int) (trans * 255));
        invalidate();
    }

    /**
     * The bitmap's rectangle mapped through the matrix, in view pixels; with only translations and
     * uniform scales this is exactly the drawn area.
     */
    private RectF getBounds() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        return r;
    }

    private boolean isOnHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handle * 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            // Needs the bitmap set before layout: a 100x80 sticker in a 320x400 view starts at
            // (110, 160).
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            RectF r = getBounds();
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            canvas.drawRect(r, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(Color.RED);
            canvas.drawCircle(r.left, r.top, handle, framePaint);
            framePaint.setColor(Color.BLUE);
            canvas.drawCircle(r.right, r.bottom, handle, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Taken once, before this event changes the matrix, so a resize scales about the centre as
        // it was.
        RectF r = getBounds();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle wins over the resize handle and the body, and it is checked
                // only in edit mode.
                if (inEdit && isOnHandle(x, y, r.left, r.top)) {
                    listener.onDeleteClick();
                    return true;
                }
                resizing = inEdit && isOnHandle(x, y, r.right, r.bottom);
                if (!resizing && !r.contains(x, y)) {
                    return false;
                }
                if (!inEdit) {
                    listener.onEdit(this);
                }
                listener.onTop(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // The scale is the finger's distance from the centre now over its distance
                    // before: going from 50 px to 60 px gives 1.2 about the centre, so the corner
                    // follows the finger.
                    float s = (float) (Math.hypot(x - r.centerX(), y - r.centerY())
                            / Math.hypot(lastX - r.centerX(), lastY - r.centerY()));
                    matrix.postScale(s, s, r.centerX(), r.centerY());
                } else {
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
