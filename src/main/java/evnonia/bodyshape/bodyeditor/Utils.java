package evnonia.bodyshape.bodyeditor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State shared by the screens: the picked photo's uri, and the picture that each screen hands on.
 */
public class Utils {
    public static Bitmap bit;
    public static Uri uri;
}
