// Stand-in for the GPUImage renderer (a GPU renderer is not rebuilt): the bulge distortion,
// computed in software on the image's pixels.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class GPUImageBulgeDistortionFilter2 {
    private final float radius, scale;
    private final PointF center;
    private float aspectRatio = 1f;

    /** radius and center are fractions of the image; scale above 0 magnifies, below 0 shrinks. */
    public GPUImageBulgeDistortionFilter2(float radius, float scale, PointF center) {
        this.radius = radius;
        this.scale = scale;
        this.center = center;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                float x = (px + 0.5f) / w, y = (py + 0.5f) / h;
                float dist = (float) Math.hypot(x - center.x, (y - center.y) * aspectRatio);
                if (dist < radius) {
                    float percent = 1 - (radius - dist) / radius * scale;
                    x = center.x + (x - center.x) * percent * percent;
                    y = center.y + (y - center.y) * percent * percent;
                }
                int sx = Math.min(w - 1, Math.max(0, (int) (x * w)));
                int sy = Math.min(h - 1, Math.max(0, (int) (y * h)));
                out[py * w + px] = in[sy * w + sx];
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
