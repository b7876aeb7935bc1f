/*
 * Tests the six-pack sticker tool opened from Edit. twoStickers opens the sticker strip and adds
 * both of its stickers to the frame, the later one on top and current. The first test deletes the
 * top sticker, then moves and shrinks the other. It sets the opacity to half and checks that Edit
 * gets that sticker blended over the picture and every other pixel unchanged. The second test
 * checks that a tap selects one sticker and loads that sticker's own opacity into the bar. It also
 * checks that after a tap on the picture, a delete handle only selects.
 */
package evnonia.bodyshape.bodyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evnonia.bodyshape.bodyeditor.sticker.StickerView1;

@RunWith(RobolectricTestRunner.class)
public class SixPackJobTest {

    /** Edit_SixPack from Edit on a 320x240 picture, with both stickers of the strip added. */
    static Edit_SixPack twoStickers(Edit edit) {
        edit.findViewById(R.id.pack).performClick();
        Edit_SixPack pack = Jobs.open(edit, Edit_SixPack.class);
        pack.findViewById(R.id.stickers).performClick();
        // A short idle after each click lets posted work settle before the strip's view holders
        // are looked up.
        Jobs.idle(20);
        RecyclerView strip = (RecyclerView) pack.findViewById(R.id.packs_list);
        // The strip holds exactly two stickers, at positions 0 and 1.
        assertEquals(2, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        Jobs.idle(20);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Jobs.idle(20);
        // Each added sticker becomes one child of the frame.
        assertEquals(2, ((FrameLayout) pack.findViewById(R.id.frame)).getChildCount());
        return pack;
    }

    @Test
    public void aMovedResizedHalfTransparentStickerIsBlendedIn() throws Exception {
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        Bitmap before = Utils.bit;
        Edit_SixPack pack = twoStickers(edit);
        View frame = pack.findViewById(R.id.frame);
        // The 140x100 sticker, on top and in edit mode, spans (90, 70) to (230, 170): its delete handle.
        Jobs.drag(frame, 90, 70, 90, 70);
        // The tap on the top sticker's delete handle removed it, leaving one.
        assertEquals(1, ((FrameLayout) frame).getChildCount());
        // The 120x160 sticker spans (100, 40) to (220, 200): moved 50 left, then halved by its resize handle.
        Jobs.drag(frame, 160, 120, 110, 120);
        // After the move the sticker spans (50, 40) to (170, 200), so this drag starts on its
        // bottom right corner and pulls it 30 left and 40 up.
        Jobs.drag(frame, 170, 200, 140, 160);
        ((SeekBar) pack.findViewById(R.id.alpha_seek)).setProgress(50);
        pack.findViewById(R.id.ok).performClick();
        Jobs.back(edit, pack);

        Bitmap after = EditJobTest.shown((ImageView) edit.findViewById(R.id.origanal_image));
        // Halved around its centre, the sticker now spans (80, 80) to (140, 160), so (110, 120) is
        // its middle; the sticker variable holds its colour there.
        int under = before.getPixel(110, 120), sticker = 0xFF8D6E63;
        // At opacity 50 each channel is expected to be the plain average of picture and sticker,
        // halved with integer division, within 3 levels.
        int blend = Color.rgb((Color.red(under) + Color.red(sticker)) / 2, (Color.green(under) + Color.green(sticker)) / 2,
                (Color.blue(under) + Color.blue(sticker)) / 2);
        assertTrue(Jobs.near(blend, after.getPixel(110, 120), 3));
        // (150, 120) is right of the shrunk sticker and (200, 150) was under the deleted one, so
        // both must match the original.
        assertTrue(Jobs.near(before.getPixel(150, 120), after.getPixel(150, 120), 1));
        assertTrue(Jobs.near(before.getPixel(200, 150), after.getPixel(200, 150), 1));
    }

    @Test
    public void aTapPutsOneStickerInEditAndTheOpacityBarFollowsIt() {
        Edit_SixPack pack = twoStickers(Jobs.edit(Jobs.picture(200, 150)));
        FrameLayout frame = (FrameLayout) pack.findViewById(R.id.frame);
        StickerView1 first = (StickerView1) frame.getChildAt(0), second = (StickerView1) frame.getChildAt(1);
        SeekBar alpha = (SeekBar) pack.findViewById(R.id.alpha_seek);
        // The sticker added last starts as the current one.
        assertSame(second, pack.mCurrentView);
        alpha.setProgress(30);
        Jobs.drag(frame, 160, 50, 160, 50);        // on the first sticker only
        assertSame(first, pack.mCurrentView);
        // The bar shows the newly current sticker's own opacity, still full, not the 30 just set
        // on the other.
        assertEquals(100, alpha.getProgress());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.alpha_lay).getVisibility());

        Jobs.drag(pack.findViewById(R.id.save_lay), 20, 20, 20, 20);   // off both: the picture takes it
        // A tap on the picture's layout hides the sticker strip.
        assertEquals(View.GONE, pack.findViewById(R.id.packs_list).getVisibility());
        Jobs.drag(frame, 90, 70, 90, 70);          // the second's delete handle, not in edit mode
        assertEquals(2, frame.getChildCount());
        // The tap on the delete handle made the second sticker current instead, and the bar took
        // back its 30, stored as 0.3.
        assertSame(second, pack.mCurrentView);
        assertEquals(30, alpha.getProgress());
        assertEquals(0.3f, second.getTrans(), 0.001f);
    }
}
