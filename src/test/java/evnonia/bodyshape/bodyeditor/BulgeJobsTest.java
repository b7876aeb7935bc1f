/*
 * Drives Edit's breast and hips tools end to end on a 200x150 picture, which Edit shows at
 * 320x240. Each test places two points and applies the bars through slide. assertBulgedAt then
 * returns through ok and checks that the picture changed beside each point and stayed the same at
 * two places far from them.
 */
package evnonia.bodyshape.bodyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The breast and hips tools: each bulges the picture at two points that the user places. */
@RunWith(RobolectricTestRunner.class)
public class BulgeJobsTest {

    /** Moves a bar as a finger would: to the value, then lifted, which applies the bulges. */
    static void slide(Activity tool, int id, int progress) throws Exception {
        SeekBar bar = (SeekBar) tool.findViewById(id);
        bar.setProgress(progress);
        // setProgress alone doesn't fire onStopTrackingTouch, so the test calls the bar's listener
        // itself, as a finger lift would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Jobs.idle(150);
        final View orgimg = tool.findViewById(R.id.orgimg);
        // orgimg going back to GONE is taken as the sign that the bulge work has finished.
        Jobs.waitFor(() -> orgimg.getVisibility() == View.GONE);
    }

    /** Hands the tool's result to Edit and checks which places changed. */
    static void assertBulgedAt(Edit edit, Activity tool, Bitmap before, int[]... bulges) {
        tool.findViewById(R.id.ok).performClick();
        Jobs.back(edit, tool);
        Bitmap after = EditJobTest.shown((ImageView) edit.findViewById(R.id.origanal_image));
        // Edit must show the very bitmap object now held in Utils.bit.
        assertSame(Utils.bit, after);
        for (int[] p : bulges) {
            // Sampled 12 px right of each point, where the bulge must move the colour by more than
            // the tolerance of 2.
            assertFalse(Jobs.near(before.getPixel(p[0] + 12, p[1]), after.getPixel(p[0] + 12, p[1]), 2));
        }
        // Two points far from both bulges must not change at all.
        assertEquals(before.getPixel(160, 10), after.getPixel(160, 10));
        assertEquals(before.getPixel(10, 230), after.getPixel(10, 230));
    }

    @Test
    public void breastBulgesAtBothMarkers() throws Exception {
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        Bitmap before = Utils.bit;
        edit.findViewById(R.id.btn_breast).performClick();
        Edit_Breast breast = Jobs.open(edit, Edit_Breast.class);
        // Backing out without ok must leave Edit showing the original bitmap object.
        breast.findViewById(R.id.back).performClick();
        Jobs.back(edit, breast);
        assertSame(before, EditJobTest.shown((ImageView) edit.findViewById(R.id.origanal_image)));

        edit.findViewById(R.id.btn_breast).performClick();
        breast = Jobs.open(edit, Edit_Breast.class);
        // The markers' centres start at (120, 160) and (280, 160); the first is dragged to (100, 140).
        Jobs.drag(breast.findViewById(R.id.frame), 120, 160, 100, 140);
        assertEquals(100, breast.stickerView1.getposx(), 0.01);
        assertEquals(140, breast.stickerView1.getposy(), 0.01);
        assertEquals(280, breast.stickerView2.getposx(), 0.01);
        slide(breast, R.id.radius, 150);
        slide(breast, R.id.scale, 30);
        View showorg = breast.findViewById(R.id.showorg), orgimg = breast.findViewById(R.id.orgimg);
        // showorg shows the untouched picture only while it is pressed.
        Jobs.touch(showorg, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, orgimg.getVisibility());
        Jobs.touch(showorg, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, orgimg.getVisibility());
        assertBulgedAt(edit, breast, before, new int[]{100, 140}, new int[]{280, 160});
    }

    @Test
    public void hipsBulgeAtBothHandles() throws Exception {
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        Bitmap before = Utils.bit;
        edit.findViewById(R.id.btn_hips).performClick();
        Edit_Hip hip = Jobs.open(edit, Edit_Hip.class);
        // Both handles start with their filter centres at (160, 170); they are dragged 60 apart each way.
        Jobs.drag(hip.findViewById(R.id.leftpos), 5, 5, -55, 5);
        Jobs.drag(hip.findViewById(R.id.rightpos), 5, 5, 65, 5);
        assertEquals(40, hip.leftpos.getX(), 0.01);
        assertEquals(220, hip.rightpos.getX(), 0.01);
        slide(hip, R.id.radius, 20);
        slide(hip, R.id.scale, 60);
        // The checked points are the handles' new filter centres, 160 - 60 and 160 + 60, on row
        // 170.
        assertBulgedAt(edit, hip, before, new int[]{100, 170}, new int[]{220, 170});
    }
}
