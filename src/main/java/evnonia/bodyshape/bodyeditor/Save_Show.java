/*
 * Decodes the image file at getPath and shows it, and back leaves. A subclass changes only where
 * the path comes from, as MyworkShow does.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the saved picture at the "path" extra that Edit's ok passes.
 */
public class Save_Show extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_show);
        ImageView image = findViewById(R.id.image);
        image.setImageBitmap(BitmapFactory.decodeFile(getPath()));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called once from onCreate, before the decode; overriding it is how a subclass picks another
     * file.
     */
    String getPath() {
        return getIntent().getStringExtra("path");
    }
}
