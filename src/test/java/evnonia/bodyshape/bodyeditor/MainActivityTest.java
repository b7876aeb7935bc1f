/*
 * Checks the launcher screen's two buttons without opening any other screen, by reading the
 * intents the shadow activity records. The start button must ask for an image with ACTION_PICK.
 * The picked photo's uri must land in Utils.uri before Image_Crop is started. The mywork button
 * starts Edit_MyWork.
 */
package evnonia.bodyshape.bodyeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startPicksAPhotoForTheCropAndMyWorkOpensTheGrid() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Hands the pick back the way the system would, with the photo as the result's data, so
        // the activity's onActivityResult runs with RESULT_OK.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, Utils.uri);
        assertEquals(Image_Crop.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity removes the intent it returns, so the crop intent is already gone
        // and this call reads the one mywork starts.
        main.findViewById(R.id.mywork).performClick();
        assertEquals(Edit_MyWork.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
