/*
 * Tests the taller tool and the two touch controls it is built on. openPanel opens Edit_Tall from
 * Edit and needs two taps to show the vertical stretch panel. One test moves a divider, stretches
 * the inner strips, and checks the saved height and that the outer strips are copied unchanged.
 * Another checks that back first closes the panel, then the tool, leaving Edit's bitmap the same
 * object. The last two feed synthetic events straight to CustomNotchControl and
 * CustomCircleControl. They check that dividers stay apart and inside the picture, and how the
 * circle moves and grows.
 */
package evnonia.bodyshape.bodyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evnonia.bodyshape.bodyeditor.utils.CustomCircleControl;
import evnonia.bodyshape.bodyeditor.utils.CustomNotchControl;
import evnonia.bodyshape.bodyeditor.views.CustomTallView;

@RunWith(RobolectricTestRunner.class)
public class TallJobTest {

    /** Edit_Tall from Edit, with its stretch panel open: the first tap only clears the flag. */
    static Edit_Tall openPanel(Edit edit) {
        edit.findViewById(R.id.btn_taller).performClick();
        Edit_Tall tall = Jobs.open(edit, Edit_Tall.class);
        View stretch = tall.findViewById(R.id.imageView_Stretch);
        stretch.performClick();
        assertEquals(View.GONE, tall.findViewById(R.id.layout_vericle_scalerange).getVisibility());
        stretch.performClick();
        // Lets the panel's visibility change settle before it is checked.
        Jobs.idle(20);
        assertEquals(View.VISIBLE, tall.findViewById(R.id.layout_vericle_scalerange).getVisibility());
        return tall;
    }

    @Test
    public void stretchesTheStripsBetweenTheDividers() {
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        Edit_Tall tall = openPanel(edit);
        CustomTallView view = (CustomTallView) tall.findViewById(R.id.custom_view);
        // The picture shows at 240x180 from (40, 90); the first divider, at y 126, goes to 106.
        assertEquals(new RectF(40, 90, 280, 270), view.getimgrect());
        // The finger starts on the first divider and moves it 20 px up. In the 180-row shown
        // picture, its five 36-row strips become 16, 56, 36, 36 and 36.
        Jobs.drag(view, 160, 126, 160, 106);
        ((SeekBar) tall.findViewById(R.id.scale_verticle_range_bar)).setProgress(50);
        tall.findViewById(R.id.imageView_Save).performClick();

        // Strips of 16, 56, 36, 36 and 36 rows: the inner three grow by 1.25.
        Bitmap stretched = Utils.bit, original = view.getResultBitmap();
        // The result keeps the shown width of 240, not the picture's 200.
        assertEquals(240, stretched.getWidth());
        // Progress 50 scales the inner three strips by 1.25: 56 to 70 and 36 to 45, for 212 rows
        // in all.
        assertEquals(16 + 70 + 45 + 45 + 36, stretched.getHeight());
        for (int x = 0; x < 240; x += 40) {
            // Row 10 lies in the unstretched top strip. Row 170 of the original is 10 rows above
            // its bottom, in the bottom strip, which is copied as is.
            assertEquals(original.getPixel(x, 10), stretched.getPixel(x, 10));
            assertEquals(original.getPixel(x, 170), stretched.getPixel(x, stretched.getHeight() - 10));
        }
        Jobs.back(edit, tall);
        Bitmap shown = EditJobTest.shown((ImageView) edit.findViewById(R.id.origanal_image));
        // Edit shows the 240x212 result at 320 wide, so its height is 320 * 212 / 240 = 282 after
        // integer division.
        assertEquals(320 * 212 / 240, shown.getHeight());
    }

    @Test
    public void backLeavesThePanelThenTheToolWithThePictureUnchanged() {
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        Bitmap before = Utils.bit;
        Edit_Tall tall = openPanel(edit);
        // The first back only closes the panel and brings the bottom bar back, leaving the tool
        // open.
        tall.onBackPressed();
        assertEquals(View.GONE, tall.findViewById(R.id.layout_vericle_scalerange).getVisibility());
        assertEquals(View.VISIBLE, tall.findViewById(R.id.bottombar).getVisibility());
        assertFalse(tall.isFinishing());
        // The second back finishes the tool, and Edit must still show the very bitmap it had.
        tall.onBackPressed();
        Jobs.back(edit, tall);
        assertSame(before, EditJobTest.shown((ImageView) edit.findViewById(R.id.origanal_image)));
    }

    @Test
    public void dividersStayApartAndInsideThePicture() {
        CustomNotchControl notches = new CustomNotchControl(RuntimeEnvironment.getApplication(), new RectF(0, 0, 200, 500), CustomTallView.tallver);
        drag(notches, 100, -50);   // the first divider stops at the picture's top
        drag(notches, 200, 0);     // the second stops short of the first
        RectF[] parts = notches.getImageParts();
        assertEquals(0, parts[0].top, 0);
        assertEquals(500, parts[4].bottom, 0);
        // Although it was pulled 150 px above the top, the first divider stops at least 8 px below
        // it.
        assertTrue(parts[0].bottom >= 8);
        for (RectF part : parts) {
            assertTrue(part.height() > 8);
        }
    }

    @Test
    public void theCircleMovesWhenDraggedInsideAndGrowsFromItsHandle() {
        // A 200 px circle on the 320 px wide screen: its box is (60, 60)-(260, 260), its handle at (260, 160).
        CustomCircleControl circle = new CustomCircleControl(RuntimeEnvironment.getApplication(), new Rect(0, 0, 200, 200),
                new RectF(0, 0, 320, 320));
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        circle.draw(frame);
        // The finger goes down at (120, 160), inside the circle, and moves 30 right, so the whole
        // box shifts by 30.
        drag(circle, frame, 120, 150);
        assertEquals(new RectF(90, 60, 290, 260), circle.getRect());
        // The handle, now at (290, 160), is pulled 200 px from the centre: so is the box's corner.
        drag(circle, frame, 290, 390);
        RectF grown = circle.getRect();
        assertEquals(190, grown.centerX(), 0.5);
        assertEquals(160, grown.centerY(), 0.5);
        // A square whose corner is 200 px from its centre has sides of 2 * 200 / √2, about 283.
        assertEquals(400 / Math.sqrt(2), grown.width(), 1);
    }

    /** A finger along y 160 from x0 to x1, the control drawn after each event as its view is. */
    static void drag(CustomCircleControl circle, Canvas frame, float x0, float x1) {
        // Twelve events: a down at x0, ten moves reaching x1, and an up at x1.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, 0, action, x0 + (x1 - x0) * Math.min(i, 10) / 10, 160, 0);
            circle.dispatchTouchEvent(e);
            e.recycle();
            circle.draw(frame);
        }
    }

    /**
     * The same twelve-event path down the x 100 column from from to to, fed to onTouch with no
     * drawing between events.
     */
    static void drag(CustomNotchControl notches, float from, float to) {
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, 0, action, 100, from + (to - from) * Math.min(i, 10) / 10, 0);
            notches.onTouch(e);
            e.recycle();
        }
    }
}
