/*
 * Decodes a picture from a content uri off the UI thread, fits it centred in the view and keeps a
 * crop window in view pixels over it. fitImage runs both when the decode lands and when the size
 * changes. It does work only once both exist, and each run resets the window to the whole picture.
 * A down picks the grabbed edges, each move resizes or shifts the window through move, and
 * getCroppedImage maps the window back through the fit's scale.
 */
package evnonia.bodyshape.bodyeditor.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import evnonia.bodyshape.bodyeditor.utils.CustomScreenUtil;

/**
 * Shows a picture fitted inside the view with a crop window over it, first on the whole picture.
 * A drag inside the window moves it; a drag at an edge or a corner resizes it. The window stays
 * inside the picture.
 */
public class CropImageView extends View {
    /**
     * Bit flags, so a corner grab holds two at once, e.g. TOP | RIGHT = 6.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;
    private Bitmap bitmap;
    /** Where the picture is drawn, and the crop window, in view pixels. */
    private final RectF imageRect = new RectF(), window = new RectF();
    private final Paint paint = new Paint();
    /**
     * Grab distance in pixels, from 20 dp; it is also the smallest width and height that move lets
     * the window shrink to.
     */
    private final float touch;
    private boolean fixedAspectRatio;
    /**
     * Set on each down and read by that gesture's moves; 0 means the whole window is dragged.
     */
    private int edges;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touch = CustomScreenUtil.dip2px(context, 20);
        paint.setStrokeWidth(CustomScreenUtil.dip2px(context, 2));
    }

    /** Decodes the picture off the UI thread, then shows it. */
    public void setImageUriAsync(Uri uri) {
        new AsyncTask<Uri, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Uri... uris) {
                try (InputStream in = getContext().getContentResolver().openInputStream(uris[0])) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // A uri that can't be opened or decoded gives a null bitmap: nothing is drawn
                    // and touches are refused.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                bitmap = result;
                fitImage();
            }
        }.execute(uri);
    }

    /** When fixed, a resize keeps the window's width to height ratio. */
    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    /** The source pixels under the crop window, at the source bitmap's resolution. */
    public Bitmap getCroppedImage() {
        // Source pixels per view pixel. A 200 px wide picture drawn 320 wide gives 0.625, so a
        // window 48 px right of the picture's left edge starts at source x = 30.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.round((window.left - imageRect.left) * scale);
        int y = Math.round((window.top - imageRect.top) * scale);
        int w = Math.min(Math.round(window.width() * scale), bitmap.getWidth() - x);
        int h = Math.min(Math.round(window.height() * scale), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // The smaller ratio wins so the whole picture fits: 200x150 in 320x420 takes min(1.6, 2.8)
        // = 1.6 and is drawn 320x240, from y = 90 to 330.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        window.set(imageRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Dims the picture outside the window, then outlines the window.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, paint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(window, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                edges = 0;
                // The slop-widened bands keep edge grabs within the window's span. Left is tested
                // before right and top before bottom, so a grab takes at most one of each.
                boolean inX = x > window.left - touch && x < window.right + touch;
                boolean inY = y > window.top - touch && y < window.bottom + touch;
                if (inY && Math.abs(x - window.left) < touch) edges |= LEFT;
                else if (inY && Math.abs(x - window.right) < touch) edges |= RIGHT;
                if (inX && Math.abs(y - window.top) < touch) edges |= TOP;
                else if (inX && Math.abs(y - window.bottom) < touch) edges |= BOTTOM;
                // A down that is neither near an edge nor inside the window is refused, so the
                // rest of that gesture never arrives here.
                if (edges == 0 && !window.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                move(x - lastX, y - lastY);
                invalidate();
                break;
        }
        // Stored on every event, the down included, so the first move's delta is measured from the
        // down point.
        lastX = x;
        lastY = y;
        return true;
    }

    private void move(float dx, float dy) {
        if (edges == 0) {
            // Each delta is clamped to the room left on that side: a window at 32..256 in a
            // picture at 0..320 can shift between -32 and +64.
            window.offset(clamp(dx, imageRect.left - window.left, imageRect.right - window.right),
                    clamp(dy, imageRect.top - window.top, imageRect.bottom - window.bottom));
            return;
        }
        RectF before = new RectF(window);
        // Each dragged edge stays on the picture and at least touch pixels from its opposite edge.
        if ((edges & LEFT) != 0) window.left = clamp(window.left + dx, imageRect.left, window.right - touch);
        if ((edges & RIGHT) != 0) window.right = clamp(window.right + dx, window.left + touch, imageRect.right);
        if ((edges & TOP) != 0) window.top = clamp(window.top + dy, imageRect.top, window.bottom - touch);
        if ((edges & BOTTOM) != 0) window.bottom = clamp(window.bottom + dy, window.top + touch, imageRect.bottom);
        if (fixedAspectRatio) {
            // Height is recomputed from the new width at the old ratio. It is anchored at the
            // bottom when the top was grabbed, and at the top otherwise.
            float height = window.width() * before.height() / before.width();
            if ((edges & TOP) != 0) window.top = window.bottom - height;
            else window.bottom = window.top + height;
            if (!imageRect.contains(window)) {
                // If that height would push the window off the picture, the whole step is undone.
                window.set(before);
            }
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
