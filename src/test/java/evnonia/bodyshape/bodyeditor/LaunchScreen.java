package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app from its launcher activity and saves the screen as
 * target/launcher.png. Run with mvn -B test -Dtest=LaunchScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

    @Test
    public void saveLauncherScreen() throws Exception {
        snap(Robolectric.setupActivity(MainActivity.class), "launcher");
    }

    /** Saves what the activity shows as target/NAME.png. */
    static void snap(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
