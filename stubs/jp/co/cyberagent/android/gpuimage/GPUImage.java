// Stand-in for the GPUImage renderer (a GPU renderer is not rebuilt): its scale type.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE
    }
}
