package evnonia.bodyshape.bodyeditor;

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
        View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
