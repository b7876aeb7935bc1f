// Stand-in for the GPUImage renderer (a GPU renderer is not rebuilt): a view that draws its
// image through the current filter in software. Safe to call from a background thread.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
    private Bitmap image;
    private GPUImageBulgeDistortionFilter2 filter;
    /** The filtered image, kept until the image or the filter changes. */
    private Bitmap rendered;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setImage(Bitmap bitmap) {
        image = bitmap;
        rendered = null;
        requestRender();
    }

    public synchronized void setFilter(GPUImageBulgeDistortionFilter2 filter) {
        this.filter = filter;
        rendered = null;
    }

    /** Only CENTER_INSIDE is used, and it is how onDraw places the image. */
    public void setScaleType(GPUImage.ScaleType scaleType) {
    }

    public void requestRender() {
        postInvalidate();
    }

    /**
     * The image as it is drawn, with the filter applied, at the image's size. Like a GL view, it
     * has no surface to capture from while it is not shown.
     */
    public synchronized Bitmap capture() {
        if (!isShown()) {
            throw new IllegalStateException("no surface while the view is not shown");
        }
        return frame();
    }

    private synchronized Bitmap frame() {
        if (rendered == null) {
            rendered = filter == null ? image.copy(Bitmap.Config.ARGB_8888, false) : filter.apply(image);
        }
        return rendered;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        Bitmap frame = frame();
        float s = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
        int w = (int) (frame.getWidth() * s), h = (int) (frame.getHeight() * s);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(frame, null, new Rect(left, top, left + w, top + h), null);
    }
}
