package evnonia.bodyshape.bodyeditor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size overlay that draws one marker bitmap. A drag that starts on the marker moves it;
 * other touches pass through to the views below.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Draws the marker at scale with its top left corner at (x, y). */
    public void setSize(float scale, int x, int y) {
        matrix.setScale(scale, scale);
        matrix.postTranslate(x, y);
        invalidate();
    }

    /** The marker's centre in this view's pixels. */
    public float getposx() {
        return getBounds().centerX();
    }

    public float getposy() {
        return getBounds().centerY();
    }

    private RectF getBounds() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN && !getBounds().contains(x, y)) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
