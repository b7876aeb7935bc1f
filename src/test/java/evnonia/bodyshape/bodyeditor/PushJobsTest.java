/*
 * Drives the manual, legs and slim tools from Edit and checks that a horizontal drag carries
 * picture content to where the finger stopped. The manual and legs buttons both open Edit_Manual,
 * each with its own tutorial clip and its own first-visit flag in the BS_CHANGE preferences.
 * tutorial checks that the clip shows on the first visit and clears only its own flag when it
 * completes. It also checks that how replays the clip and that a second visit starts with the
 * tutorial hidden. assertPushed is the shared ending: drag, ok, hand the result back to Edit, then
 * compare pixels at the drag and far from it.
 */
package evnonia.bodyshape.bodyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The manual, legs and slim tools: a drag on the picture pushes it along. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** Drags on the picture from (100, 120) to (130, 120), then ok; Edit gets the pushed picture. */
    static void assertPushed(Edit edit, Activity tool, Bitmap before) {
        // The finger moves 30 px right along row 120, in ten steps, on the layout that holds the
        // picture.
        Jobs.drag(tool.findViewById(R.id.savelay), 100, 120, 130, 120);
        tool.findViewById(R.id.ok).performClick();
        // Read before back, because back destroys the tool; the check below proves the bitmap left
        // in Utils.bit survives that.
        Bitmap handed = Utils.bit;
        Jobs.back(edit, tool);
        // What the tool hands back outlives its screen.
        assertFalse(handed.isRecycled());
        Bitmap after = EditJobTest.shown((ImageView) edit.findViewById(R.id.origanal_image));
        // before is also 320 wide: Edit replaced Utils.bit with its scaled picture, which is why
        // before.getPixel(300, 20) is valid.
        assertEquals(320, after.getWidth());
        // Red tells x: what was under the finger at x 100 is now near x 130, about 19 reds off.
        assertTrue(Jobs.near(before.getPixel(100, 120), after.getPixel(130, 120), 6));
        // The pixel at x 130 must have changed, so an untouched copy of the picture fails here.
        assertFalse(Jobs.near(before.getPixel(130, 120), after.getPixel(130, 120), 6));
        // (300, 20) is far from the drag, so it must stay within one level.
        assertTrue(Jobs.near(before.getPixel(300, 20), after.getPixel(300, 20), 1));
    }

    /** The clip plays on the first visit only, until it completes; how replays it, flags untouched. */
    static void tutorial(int button, String clip, String flag, String otherFlag) throws Exception {
        // A fresh 200x150 picture; the flag reads true until its clip first completes.
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        Bitmap before = Utils.bit;
        SharedPreferences prefs = edit.getSharedPreferences("BS_CHANGE", Context.MODE_PRIVATE);
        edit.findViewById(button).performClick();
        Edit_Manual manual = Jobs.open(edit, Edit_Manual.class);
        View tutorial = manual.findViewById(R.id.tutorial_lay);
        ShadowVideoView video = shadowOf((VideoView) manual.findViewById(R.id.videoView));
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        String uri = video.getVideoURIString();
        // The video uri ends with the clip's raw resource id, so its entry name tells which clip
        // is loaded.
        assertEquals(clip, manual.getResources().getResourceEntryName(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1))));
        assertTrue(prefs.getBoolean(flag, true));
        // No video really plays, so completion is fired by hand; it must hide the tutorial and
        // store false under the flag.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, tutorial.getVisibility());
        assertFalse(prefs.getBoolean(flag, true));

        // how shows the same clip again even though the first-visit flag is already false.
        manual.findViewById(R.id.how).performClick();
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertEquals(uri, video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, tutorial.getVisibility());
        // Neither completion wrote the other tool's flag, so it still reads true.
        assertTrue(prefs.getBoolean(otherFlag, true));
        assertPushed(edit, manual, before);

        // With its flag now false, the same button opens the tool with the tutorial hidden.
        edit.findViewById(button).performClick();
        manual = Jobs.open(edit, Edit_Manual.class);
        assertEquals(View.GONE, manual.findViewById(R.id.tutorial_lay).getVisibility());
    }

    @Test
    public void manualPushesThePictureAndShowsItsClipOnce() throws Exception {
        tutorial(R.id.btn_manual, "manual", "first_manual", "first_leg");
    }

    @Test
    public void legsPushesThePictureAndShowsItsClipOnce() throws Exception {
        tutorial(R.id.btn_legs, "legs", "first_leg", "first_manual");
    }

    @Test
    public void slimPushesThePicture() {
        // Slim has no tutorial, so it goes straight to the push check.
        Edit edit = Jobs.edit(Jobs.picture(200, 150));
        Bitmap before = Utils.bit;
        edit.findViewById(R.id.slim).performClick();
        SlimTrimActivity slim = Jobs.open(edit, SlimTrimActivity.class);
        assertPushed(edit, slim, before);
    }
}
