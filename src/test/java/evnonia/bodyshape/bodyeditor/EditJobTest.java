/*
 * Checks Edit on a 200x150 picture. It must show the picture fitted and start each tool for a
 * result. Ok must save a JPEG that Save_Show then displays. With the save folder gone, it must
 * toast an error and stay open.
 */
package evnonia.bodyshape.bodyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditJobTest {

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsThePictureFittedAndOpensEachToolForResult() {
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        // toplay is 320x384, so the picture is fitted to its width.
        Bitmap shown = shown((ImageView) edit.findViewById(R.id.origanal_image));
        assertEquals(320, shown.getWidth());
        // 1.6 times 200x150 gives 320x240, and Utils.bit must hold that same fitted picture.
        assertEquals(240, shown.getHeight());
        assertTrue(shown.sameAs(Utils.bit));

        int[] buttons = {R.id.btn_breast, R.id.btn_hips, R.id.btn_manual, R.id.btn_legs, R.id.btn_taller, R.id.slim, R.id.pack};
        // Paired with buttons by index; manual and legs both open Edit_Manual.
        Class<?>[] tools = {Edit_Breast.class, Edit_Hip.class, Edit_Manual.class, Edit_Manual.class, Edit_Tall.class,
                SlimTrimActivity.class, Edit_SixPack.class};
        for (int i = 0; i < buttons.length; i++) {
            edit.findViewById(buttons[i]).performClick();
            // Each click's intent is consumed here, so the next pass sees only the next click's
            // intent.
            ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals(tools[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(1111, started.requestCode);
        }
        assertEquals(1, Edit.pos);
    }

    @Test
    public void okSavesTheShownPictureAsAJpegThatSaveShowShows() {
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        edit.findViewById(R.id.ok).performClick();

        assertEquals("Image Saved in Body Shape Editor", ShadowToast.getTextOfLatestToast());
        // peek, unlike get, leaves the intent in the queue.
        String path = shadowOf(edit).peekNextStartedActivity().getStringExtra("path");
        File saved = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Body Shape Editor"), saved.getParentFile());
        assertTrue(saved.getName().matches("img_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(path);
        assertEquals(320, jpeg.getWidth());
        assertEquals(240, jpeg.getHeight());
        // JPEG is lossy, so one pixel is compared within a tolerance of 6 rather than exactly.
        assertTrue(Jobs.near(Utils.bit.getPixel(150, 100), jpeg.getPixel(150, 100), 6));
        assertTrue(edit.isFinishing());

        Save_Show show = Jobs.open(edit, Save_Show.class);
        // Save_Show must show what decoding the saved file gives.
        assertTrue(jpeg.sameAs(shown((ImageView) show.findViewById(R.id.image))));
        show.findViewById(R.id.back).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void aSaveWithNoFolderToastsAnErrorAndStays() {
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        // Removing the folder after setup is what makes the save fail.
        new File(Environment.getExternalStorageDirectory(), "Body Shape Editor").delete();
        edit.findViewById(R.id.ok).performClick();

        // The expected text ends in a space and must match exactly.
        assertEquals("Error in Image Saved ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertFalse(edit.isFinishing());
    }
}
