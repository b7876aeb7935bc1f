/*
 * Checks the saved-work grid end to end. Two solid-colour JPEGs are written into the app's folder
 * on external storage, and the grid is opened from the launcher. Its thumbnails are waited for,
 * since they arrive after the grid is laid out. A thumbnail must be masked by the round frame and
 * show its file's colour at its centre. Tapping it must open MyworkShow with the same picture.
 */
package evnonia.bodyshape.bodyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWorkJobTest {

    /**
     * Writes a 120x90 picture of one colour at full JPEG quality, so its decoded colour stays
     * within the 8-level tolerance used below.
     */
    static void save(File file, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    @Test
    public void showsTheSavedFilesAsMaskedThumbnailsAndATapShowsOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Body Shape Editor");
        folder.mkdirs();
        save(new File(folder, "img_1.jpg"), Color.RED);
        save(new File(folder, "img_2.jpg"), Color.BLUE);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.mywork).performClick();
        Edit_MyWork mywork = Jobs.open(main, Edit_MyWork.class);
        final GridView grid = (GridView) mywork.findViewById(R.id.gridview);
        // One grid cell for each of the two files.
        assertEquals(2, grid.getChildCount());
        final ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.image);
        final ImageView second = (ImageView) grid.getChildAt(1).findViewById(R.id.image);
        // Runs the main looper until both cells have a drawable, for at most 500 rounds of 20 ms.
        Jobs.waitFor(() -> first.getDrawable() != null && second.getDrawable() != null);
        Bitmap thumb = EditJobTest.shown(second);
        // photo_bg is opaque inside its circle only.
        assertEquals(0, Color.alpha(thumb.getPixel(0, 0)));
        int fileColor = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        // The test does not fix the order of Edit_MyWork.photo, so the expected colour comes from
        // which file the second cell shows.
        assertTrue(Jobs.near(fileColor, Edit_MyWork.photo.get(1).endsWith("img_1.jpg") ? Color.RED : Color.BLUE, 8));

        // Position 1 and id 1 match the second cell, whose colour was read above. (60, 45) on the
        // shown picture is the centre of a 120x90 file.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        MyworkShow show = Jobs.open(mywork, MyworkShow.class);
        Bitmap shown = EditJobTest.shown((ImageView) show.findViewById(R.id.image));
        assertTrue(Jobs.near(fileColor, shown.getPixel(60, 45), 8));
    }
}
