package evnonia.bodyshape.bodyeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the job tests share: a picture, the main looper, touches, and opening and closing screens
 * the way the app does.
 */
class Jobs {

    /** A picture whose every pixel tells where it is: red is x, green is y. */
    static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, Color.rgb(x % 256, y % 256, 128));
            }
        }
        return b;
    }

    /** True when each channel of the two colours differs by at most tolerance. */
    static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that open started last. */
    static ActivityController<? extends Activity> tool;

    /** Starts the activity that from started last, and waits out its 500 ms layout delay. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        tool = controller;
        idle(600);
        return controller.get();
    }

    /** Edit on the picture, shown once its layout delay has passed. */
    static Edit edit(Bitmap picture) {
        Utils.bit = picture;
        Edit edit = Robolectric.buildActivity(Edit.class).setup().get();
        idle(600);
        return edit;
    }

    /** Closes the finished tool and hands its result back to Edit, as the system does. */
    static void back(Edit edit, Activity finished) {
        if (!finished.isFinishing() || tool.get() != finished) {
            throw new AssertionError("tool still open");
        }
        tool.pause();
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(edit).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        tool.stop().destroy();
        idle(100);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger put down at (x0, y0), moved in ten steps to (x1, y1), and lifted. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        idle(20);
    }
}
