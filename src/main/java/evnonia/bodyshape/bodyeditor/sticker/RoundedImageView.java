/*
 * Clips the normal ImageView drawing to a rounded rectangle covering the whole view.
 */
package evnonia.bodyshape.bodyeditor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is an eighth of the shorter side, e.g. 15 px for a 200x120 view. It is
        // recomputed on every draw, so it follows size changes.
        float r = Math.min(getWidth(), getHeight()) / 8f;
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
