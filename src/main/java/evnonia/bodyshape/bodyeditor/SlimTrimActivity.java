/*
 * Once the layout has settled, fits the shared Utils.bit to savelay's space, shrinks savelay to
 * the fitted size and adds a SampleView for the slim drags. Holding showorg shows the unwarped
 * fitted picture in origanal_image. Ok captures savelay's drawing into Utils.bit and finishes with
 * RESULT_OK. Back finishes with no result and leaves Utils.bit as it was.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnonia.bodyshape.bodyeditor.utils.CustomScalingUtils;
import evnonia.bodyshape.bodyeditor.views.SampleView;

/**
 * Slim tool: a SampleView over the fitted picture, so a drag pushes the outline inward. ok hands
 * savelay's drawing back through Utils.bit with RESULT_OK.
 */
public class SlimTrimActivity extends Activity {
    ImageView back, showorg, origanal_image, ok;
    RelativeLayout savelay;
    /**
     * Created on the UI thread, so the delayed fit below runs there too.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slim_trim);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        savelay = findViewById(R.id.savelay);
        origanal_image = findViewById(R.id.origanal_image);
        showorg = findViewById(R.id.showorg);
        ok = findViewById(R.id.ok);
        back = findViewById(R.id.back);
        ((TextView) findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(getAssets(), "segoeui.ttf"));

        // Delayed like the other tools, so savelay has its size before the picture is fitted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // FIT keeps the ratio: a 200x150 picture in a 320x384 savelay scales by min(1.6,
                // 2.56) = 1.6 to 320x240.
                Bitmap bitmap = CustomScalingUtils.createScaledBitmap(Utils.bit, savelay.getWidth(),
                        savelay.getHeight(), CustomScalingUtils.ScalingLogic.FIT);
                origanal_image.setImageBitmap(bitmap);
                // Shrinking savelay to the picture and centring it means the later drawing cache
                // holds only picture pixels, with no empty margin.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                savelay.setLayoutParams(params);
                savelay.addView(new SampleView(SlimTrimActivity.this, bitmap));
            }
        }, 500);

        showorg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                origanal_image.setVisibility(View.VISIBLE);
                // Every event shows the original and only a lift or cancel hides it, so it stays
                // up exactly while the finger is down.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    origanal_image.setVisibility(View.GONE);
                }
                // Consuming the down is what makes the later up or cancel reach this listener.
                return true;
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the cache off, then on, drops any earlier capture, so buildDrawingCache
                // records the current warped mesh.
                savelay.setDrawingCacheEnabled(false);
                savelay.setDrawingCacheEnabled(true);
                savelay.buildDrawingCache();
                Utils.bit = Bitmap.createBitmap(savelay.getDrawingCache());
                setResult(RESULT_OK, new Intent(getApplicationContext(), Edit.class));
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called on this path, so the caller sees RESULT_CANCELED.
                onBackPressed();
            }
        });
    }
}
