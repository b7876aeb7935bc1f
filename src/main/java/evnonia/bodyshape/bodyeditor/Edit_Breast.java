/*
 * Bulges the image at two draggable circle markers using a GPU bulge-distortion filter on a
 * GPUImageView. After 500 ms it loads Utils.bit, fits it to toplay and starts with a filter at the
 * image centre. Releasing a seek bar, or tapping the pickpos overlay, applies the effect. That
 * renders the bulge at marker 1, captures the result as the new source and sets the bulge at
 * marker 2 as the live filter. OK copies the capture into Utils.bit and returns RESULT_OK, first
 * showing an interstitial ad if one has loaded.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter2;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import evnonia.bodyshape.bodyeditor.sticker.StickerView;

public class Edit_Breast extends Activity {
    GPUImageView gpu;
    GPUImageBulgeDistortionFilter2 filter2;
    /**
     * Defaults match the seek bars' starting positions: radius progress 150 gives 0.15, and scale
     * progress 0 gives 0, which means no distortion.
     */
    float mRadius = 0.15f, mScale = 0.00f;
    Handler handler = new Handler();
    SeekBar radius, scale;
    RelativeLayout toplay, pickpos;
    ImageView orgimg, showorg, ok, back;
    int h, w;
    /**
     * b holds the fitted original; each apply restarts from b, so repeated applies do not stack
     * bulges. temp holds the intermediate capture that carries the first bulge.
     */
    public static Bitmap b, temp;
    String folder_name;
    TextView title;
    Typeface typeface;
    InterstitialAd interstitialAd;
    RelativeLayout relay;
    ProgressDialog dialog;
    FrameLayout frame;
    StickerView stickerView1,stickerView2;
    float x,y;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_breast);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadInterstitial();

        folder_name = getResources().getString(R.string.app_name);
        gpu = findViewById(R.id.gpu);
        frame = findViewById(R.id.frame);
        scale = findViewById(R.id.scale);
        radius = findViewById(R.id.radius);
        toplay = findViewById(R.id.toplay);
        relay = findViewById(R.id.relay);
        pickpos = findViewById(R.id.pickpos);
        ok = findViewById(R.id.ok);
        orgimg = findViewById(R.id.orgimg);
        showorg = findViewById(R.id.showorg);
        back = findViewById(R.id.back);

        radius.setMax(150);
        radius.setProgress(150);
        scale.setMax(30);
        scale.setProgress(0);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad listener is attached at tap time. The result is captured only after the
                // ad closes; without a loaded ad it is captured at once. A failed capture is
                // swallowed, and the screen stays open.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            try {
                                Utils.bit = gpu.capture();
                                Intent i = new Intent(getApplicationContext(), Edit.class);
                                setResult(RESULT_OK, i);
                                finish();
                            } catch (Exception e) {
                                e.toString();
                            }
                        }

                    });
                    interstitialAd.show();
                } else
                {
                    try {
                        Utils.bit = gpu.capture();
                        Intent i = new Intent(getApplicationContext(), Edit.class);
                        setResult(RESULT_OK, i);
                        finish();
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        });
        // The original stays visible during press and move and is hidden on ACTION_UP or
        // ACTION_CANCEL.
        showorg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                orgimg.setVisibility(View.VISIBLE);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    orgimg.setVisibility(View.GONE);
                return true;
            }
        });
        pickpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay lets touches reach the markers; tapping the GPU view shows it
                // again.
                pickpos.setVisibility(View.GONE);
                dialog.show();
                // The first bulge is set here, before the task runs, so the capture in
                // doInBackground already contains it. The 100 ms delay leaves a moment for that
                // filter to render.
                updateFilterCenter(stickerView1.getposx(),stickerView1.getposy());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ChangeImage().execute();
                    }
                }, 100);
            }
        });
        gpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickpos.setVisibility(View.VISIBLE);
            }
        });
        radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pickpos.performClick();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..150 to a radius of 0..0.15, so progress 80 gives 0.08.
                mRadius = progress / 1000.0f;
            }

        });

        scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pickpos.performClick();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..30 to a strength of 0..0.30, so progress 12 gives 0.12.
                mScale = progress / 100.0f;
            }

        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                b = Utils.bit;
                // These fields must be set before bitmapResize, which reads them instead of taking
                // a view.
                h = toplay.getHeight();
                w = toplay.getWidth();
                b = bitmapResize(b);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                relay.setLayoutParams(params);
                pickpos.setLayoutParams(params);
                gpu.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                gpu.setImage(b);
                orgimg.setImageBitmap(b);
                // Starts the filter at the bitmap centre, since no markers exist until addStickers
                // runs.
                x = b.getWidth()/2;
                y = b.getHeight()/2;
                updateFilterCenter(x, y);
                addStickers();
            }
        }, 500);
        setLayout();
    }
    void setLayout()
    {
        title = findViewById(R.id.title);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        title.setTypeface(typeface);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            title.setLetterSpacing(0.1f);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 60 / 1080, getResources().getDisplayMetrics().heightPixels * 60 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);
        ok.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 75 / 1080, getResources().getDisplayMetrics().heightPixels * 75 / 1920);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        showorg.setLayoutParams(params1);
    }
    /**
     * Converts pixel coordinates into fractions of the view size. On a 540x720 view, a point at
     * (270, 180) becomes (0.5, 0.25). A fresh filter is built each time with the current mRadius
     * and mScale, so seek bar changes only show on the next call.
     */
    private void updateFilterCenter(float gx,float gy) {

        float x = gx / gpu.getWidth();
        float y = gy / gpu.getHeight();
        // Filter center in coordinates relative to the view size
        filter2 = new GPUImageBulgeDistortionFilter2(mRadius, mScale, new PointF(x, y));
        filter2.setAspectRatio((float) b.getWidth() / b.getHeight());
        gpu.setFilter(filter2);
        gpu.requestRender();
    }

    /**
     * Runs one two-marker apply. onPreExecute resets the source to b and shows the original over
     * the GPU view. onPostExecute hides it again once the second filter is in place.
     */
    class ChangeImage extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            gpu.setImage(b);
            orgimg.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String xml) {
            dialog.dismiss();
            orgimg.setVisibility(View.GONE);
            gpu.setVisibility(View.VISIBLE);
            super.onPostExecute(xml);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                temp = gpu.capture();
                gpu.setImage(temp);
                // Both bulges use the same radius and scale. The second one is set as a live
                // filter rather than captured, so OK's capture is what bakes it in.
                updateFilterCenter(stickerView2.getposx(),stickerView2.getposy());
            } catch (Exception e) {
                e.toString();
            }
            return null;
        }
    }

    /**
     * Uses the same aspect-preserving fit as Edit's version, but against the stored w and h. For
     * example, a 600x1200 image in a 1000x800 area comes out 400x800.
     */
    public Bitmap bitmapResize(Bitmap bit) {

        int temp_w, temp_h, img_w, img_h;
        img_w = bit.getWidth();
        img_h = bit.getHeight();
        if (img_w >= img_h) {
            temp_w = w;
            temp_h = (temp_w * img_h) / img_w;
            if (temp_h > h) {
                temp_w = (h * temp_w) / temp_h;
                temp_h = h;
            }
        } else {
            temp_h = h;
            temp_w = (temp_h * img_w) / img_h;
            if (temp_w > w) {
                temp_h = (temp_h * w) / temp_w;
                temp_w = w;
            }
        }
        return Bitmap.createScaledBitmap(bit, temp_w, temp_h, true);
    }

    /**
     * Adds two identical circle markers over the whole frame. Their positions are later read
     * through getposx/getposy as the bulge centres. Screens at least 1080 px wide get larger
     * preset placement values than smaller screens.
     */
    void addStickers() {
        stickerView1 = new StickerView(this);
        stickerView1.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(stickerView1,lp);

        stickerView2 = new StickerView(this);
        stickerView2.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle));
        frame.addView(stickerView2, lp);


        if (getResources().getDisplayMetrics().widthPixels >=1080)
        {
            stickerView1.setSize(0.4f,135, 195);
            stickerView2.setSize(0.4f,375, 195);
        }
        else
        {
            stickerView1.setSize(0.4f,90, 130);
            stickerView2.setSize(0.4f,250, 130);
        }
    }


    /**
     * Loaded once at creation so it may be ready by the time OK is tapped; otherwise OK simply
     * skips the ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
