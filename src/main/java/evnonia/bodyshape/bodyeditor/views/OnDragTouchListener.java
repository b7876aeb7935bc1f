/*
 * Records the offset between finger and view on down and reapplies it on each move, so the view
 * keeps its grab point under the finger.
 */
package evnonia.bodyshape.bodyeditor.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags its view with the finger, kept inside the view's parent.
 */
public class OnDragTouchListener implements View.OnTouchListener {
    private View view;
    private float dx, dy;

    public OnDragTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, which would shift
                // view-local ones.
                dx = view.getX() - event.getRawX();
                dy = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Held between 0 and parent size minus view size, e.g. 0..280 for a 40 px view in
                // a 320 px parent.
                view.setX(Math.max(0, Math.min(event.getRawX() + dx, parent.getWidth() - view.getWidth())));
                view.setY(Math.max(0, Math.min(event.getRawY() + dy, parent.getHeight() - view.getHeight())));
                break;
        }
        return true;
    }
}
