/*
 * Runs the path from MainActivity's start button through Image_Crop to Edit. The photo is served
 * as PNG bytes through a content uri, the gallery result is faked, and four drags shape the crop
 * window before done. The result must be exactly the matching source region, Edit must be started
 * and the crop screen must finish. A fresh crop screen's back must finish it too.
 */
package evnonia.bodyshape.bodyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evnonia.bodyshape.bodyeditor.cropper.CropImageView;

@RunWith(RobolectricTestRunner.class)
public class CropJobTest {

    @Test
    public void theWindowMovedAndResizedByTouchIsWhatEditGetsAndBackCloses() throws Exception {
        Bitmap photo = Jobs.picture(200, 150);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the final comparison can demand identical pixels.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        main.findViewById(R.id.start).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));

        Image_Crop crop = Jobs.open(main, Image_Crop.class);
        final CropImageView img = (CropImageView) crop.findViewById(R.id.img);
        // Until the async decode sets the bitmap, getCroppedImage throws, which counts as not
        // ready.
        Jobs.waitFor(() -> {
            try {
                return img.getCroppedImage() != null;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        // The 200x150 picture is drawn at 1.6x in the 320x420 view, from y = 90 to 330.
        Jobs.drag(img, 5, 210, 37, 210);        // left edge to source x 20
        Jobs.drag(img, 160, 325, 160, 277);     // bottom edge to source y 120
        Jobs.drag(img, 315, 95, 251, 127);      // top right corner to source (160, 20)
        Jobs.drag(img, 150, 200, 166, 216);     // the window moved by 10 source pixels
        crop.findViewById(R.id.done).performClick();

        // Traced: the window ends at view (48, 138) to (272, 298). Taking away the offset of 90
        // from y and scaling by 0.625 gives x 30, y 30, 140 wide and 100 high.
        assertTrue(Bitmap.createBitmap(photo, 30, 30, 140, 100).sameAs(Utils.bit));
        assertEquals(Edit.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());

        crop = Robolectric.setupActivity(Image_Crop.class);
        crop.findViewById(R.id.back).performClick();
        assertTrue(crop.isFinishing());
    }
}
