package evnonia.bodyshape.bodyeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap through a mesh. A drag carries the mesh points near the finger along with it,
 * so the picture under the finger is pushed where the finger goes.
 */
public class SampleView extends View {
    private static final int MESH = 20;
    private final Bitmap bitmap;
    private final float[] verts = new float[(MESH + 1) * (MESH + 1) * 2];
    private final float radius;
    private float lastX, lastY;

    public SampleView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        int i = 0;
        for (int y = 0; y <= MESH; y++) {
            for (int x = 0; x <= MESH; x++) {
                verts[i++] = x * bitmap.getWidth() / (float) MESH;
                verts[i++] = y * bitmap.getHeight() / (float) MESH;
            }
        }
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each point moves by the finger's step, less the farther it is from the finger.
            for (int i = 0; i < verts.length; i += 2) {
                float d = (float) Math.hypot(verts[i] - lastX, verts[i + 1] - lastY);
                if (d < radius) {
                    verts[i] += (x - lastX) * (1 - d / radius);
                    verts[i + 1] += (y - lastY) * (1 - d / radius);
                }
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
