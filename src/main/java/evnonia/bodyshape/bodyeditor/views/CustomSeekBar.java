/*
 * A plain SeekBar; the attribute constructor lets layouts inflate it by class name.
 */
package evnonia.bodyshape.bodyeditor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The stretch bar of layout edit_tall.
 */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
