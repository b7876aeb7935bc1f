/*
 * Vertically stretches the image in Utils.bit with a seek bar and hands the result back through
 * Utils.bit with RESULT_OK. tallview holds the edited image and custom_view2 the unedited one,
 * shown without markers while showorg is held. Both receive their bitmap in onGlobalLayout: the
 * first call uses Utils.bit, later calls reload the "original" entry of CustomCacheManager's
 * memory cache. Pressing imageView_Stretch enters stretch mode, which back leaves and save
 * commits; onDestroy clears the cache and recycles originalBitmap.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import evnonia.bodyshape.bodyeditor.utils.CustomCacheManager;
import evnonia.bodyshape.bodyeditor.utils.CustomPref;
import evnonia.bodyshape.bodyeditor.views.CustomSeekBar;
import evnonia.bodyshape.bodyeditor.views.CustomTallView;

public class Edit_Tall extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {

    private CustomSeekBar llseek;
    private LinearLayout llbtm, llstrtch;
    private ImageView tallimg;
    /**
     * Set to true whenever an edited image is saved; it is static, so the flag outlives this
     * instance.
     */
    public static boolean istall = false;
    /**
     * True only until the first onGlobalLayout call, which alone takes the bitmap read from
     * Utils.bit.
     */
    private boolean isload = true;
    private Bitmap originalBitmap;
    ImageView storeimg, prv, showorg, imageView_Stretch;
    private CustomTallView tallview, custom_view2;
    InterstitialAd interstitialAd;
    TextView title;
    Typeface typeface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_tall);
        loadInterstitial();
        tallimg = findViewById(R.id.imageView_command);
        llstrtch = findViewById(R.id.layout_vericle_scalerange);
        llseek = findViewById(R.id.scale_verticle_range_bar);
        llbtm = findViewById(R.id.bottombar);
        tallview = findViewById(R.id.custom_view);
        custom_view2 = findViewById(R.id.custom_view2);
        storeimg = findViewById(R.id.imageView_Save);
        prv = findViewById(R.id.imageView_back);
        showorg = findViewById(R.id.showorg);
        imageView_Stretch = findViewById(R.id.imageView_Stretch);

        // The listener is never removed, so onGlobalLayout runs again on later layout passes and
        // resets both views' bitmap each time.
        tallview.getViewTreeObserver().addOnGlobalLayoutListener(this);
        custom_view2.getViewTreeObserver().addOnGlobalLayoutListener(this);
        getMetrics(getResources());
        originalBitmap = Utils.bit;
        // Range 0–50 with the thumb at 25 maps, in onProgressChanged, to stretch factors 0.75–1.25
        // starting at 1.0.
        llseek.setMax(50);

        llseek.setProgress(25);
        llseek.setOnSeekBarChangeListener(this);
        custom_view2.drawMarkers(false);

        imageView_Stretch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the stored "stretch" flag is true, a press only sets the stretch type and
                // clears the flag; the layout switch into stretch mode happens on later presses.
                if (CustomPref.getFirstTime(Edit_Tall.this.getApplicationContext(), "stretch")) {
                    tallview.setStretchType(CustomTallView.tallver);
                    CustomPref.setFirstTime(Edit_Tall.this.getApplicationContext(), "stretch", false);
                } else {
                    tallimg.setVisibility(View.GONE);
                    llbtm.setVisibility(View.GONE);
                    llstrtch.setVisibility(View.VISIBLE);
                    storeimg.setVisibility(View.VISIBLE);
                    showorg.setVisibility(View.VISIBLE);
                    tallview.drawMarkers(true);
                    // Returns the bar to its neutral middle without calling setStretchFactor, and
                    // resetOriginal then restarts the stretch from the unedited image.
                    resetProgressBar(llseek);
                    tallview.setStretchType(CustomTallView.tallver);
                    tallview.resetOriginal();
                }
            }
        });

        tallimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tallimg.setVisibility(View.GONE);

                tallview.drawMarkers(false);

                // Clears the "verticle_seeekar" flag the first time this is pressed; later presses
                // only hide the button and markers.
                if (CustomPref.getFirstTime(Edit_Tall.this.getApplicationContext(),
                        "verticle_seeekar")) {
                    CustomPref.setFirstTime(Edit_Tall.this.getApplicationContext(),
                            "verticle_seeekar", false);
                }
            }
        });

        storeimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Like the save button in Edit_SixPack, the save steps wait for onAdClosed when an
                // ad is loaded and run at once otherwise.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            istall = true;
                            // getFinalBit's result replaces the shared bitmap that the Edit
                            // activity will read after RESULT_OK.
                            Utils.bit = tallview.getFinalBit();
                            Intent i = new Intent(getApplicationContext(),
                                    Edit.class);
                            setResult(RESULT_OK, i);
                            finish();
                            tallview.destroyDrawingCache();
                        }
                    });
                    interstitialAd.show();

                } else {
                    istall = true;
                    Utils.bit = tallview.getFinalBit();
                    Intent i = new Intent(getApplicationContext(),
                            Edit.class);
                    setResult(RESULT_OK, i);
                    finish();
                    tallview.destroyDrawingCache();
                }
            }
        });

        showorg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Show the original while pressed, the edited view on release or cancel
                custom_view2.setVisibility(View.VISIBLE);
                tallview.setVisibility(View.INVISIBLE);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    custom_view2.setVisibility(View.INVISIBLE);
                    tallview.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        prv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        setLayout();

    }

    void setLayout() {

        title = findViewById(R.id.textHeader);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        title.setTypeface(typeface);
        // setLetterSpacing exists only from API 21, so older devices keep default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title.setLetterSpacing(0.1f);
        }

        // Sizes come from a 1080×1920 reference screen; on 720×1280 the stretch button's 530×130
        // becomes 353×86 after integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * 60 / 1080, getResources().getDisplayMetrics().heightPixels * 60 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        prv.setLayoutParams(params);
        storeimg.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * 75 / 1080, getResources().getDisplayMetrics().heightPixels * 75 / 1920);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        showorg.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * 530 / 1080, getResources().getDisplayMetrics().heightPixels * 130 / 1920);

        imageView_Stretch.setLayoutParams(params2);


    }

    @Override
    public void onGlobalLayout() {

        if (isload) {
            isload = false;
        } else {
            // After the first layout, the bitmap comes from the memory cache entry "original"
            // rather than from Utils.bit.
            originalBitmap = CustomCacheManager.getInstance()
                    .getBitmapFromMemCache("original");
        }
        tallview.setBitmap(originalBitmap);
        custom_view2.setBitmap(originalBitmap);
    }

    private void getMetrics(Resources res) {
        res.getDisplayMetrics();

    }

    @Override
    protected void onDestroy() {
        // The cache is cleared before originalBitmap is recycled; the null check and isRecycled
        // test stop a second recycle.
        CustomCacheManager.getInstance().clearMemoryCache();

        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
            System.gc();
        }

        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The 75 offset turns progress 0–50 into 75–125, so factor ranges 0.75–1.25; progress 10
        // gives 85 and a factor of 0.85, which passes the 0–2 check.
        int newp = progress + 75;
        float factor = 0;
        switch (seekBar.getId()) {
            case R.id.scale_verticle_range_bar:
                factor = (float) newp / 100;
                if (factor > 0 && factor < 2)
                    tallview.setStretchFactor(factor);
                Log.e("P", factor + "");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void resetProgressBar(SeekBar seekbar) {
        // Detaching the listener stops setProgress from reaching onProgressChanged and applying a
        // stretch factor during the reset; it is attached again at the end.
        seekbar.setOnSeekBarChangeListener(null);

        switch (seekbar.getId()) {

            case R.id.scale_verticle_range_bar:
                llseek.setMax(50);
                seekbar.setProgress(25);
                break;
        }

        seekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // A visible save button marks stretch mode. Back then leaves that mode and restores
        // originalBitmap instead of closing the activity.
        if (storeimg.getVisibility() == View.VISIBLE) {
            tallview.drawMarkers(false);
            tallview.setBitmap(originalBitmap);

            llstrtch.setVisibility(View.GONE);
            llbtm.setVisibility(View.VISIBLE);

            tallimg.setVisibility(View.GONE);
            showorg.setVisibility(View.GONE);
            storeimg.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void loadInterstitial () {
        interstitialAd = new InterstitialAd(Edit_Tall.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
