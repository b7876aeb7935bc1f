package evnonia.bodyshape.bodyeditor.utils;

import android.graphics.Bitmap;

/**
 * Bitmap scaling for CustomTallView.
 */
public class CustomScalingUtils {

    public enum ScalingLogic {
        /** Fits the whole bitmap inside the given size, keeping its ratio. */
        FIT
    }

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        float scale = Math.min((float) dstWidth / src.getWidth(), (float) dstHeight / src.getHeight());
        return Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scale),
                Math.round(src.getHeight() * scale), true);
    }
}
