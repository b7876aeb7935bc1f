/*
 * Shows the image at Utils.uri in a free-form cropper, then passes the cropped bitmap through the
 * static Utils.bit to the Edit activity and finishes. An interstitial ad starts loading in
 * onCreate. If the ad has loaded by the time done is tapped, the hand-off waits until the ad
 * closes; otherwise it happens at once. setLayout sizes the back and done buttons against a
 * 1080x1920 reference screen.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import evnonia.bodyshape.bodyeditor.cropper.CropImageView;

public class Image_Crop extends Activity {
    CropImageView img;
    ImageView back, done;
    TextView title;
    Typeface typeface;

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_crop);

        // This must run before the done listener can fire, because that listener dereferences
        // interstitialAd.
        loadInterstitial();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        img = findViewById(R.id.img);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);

        title = findViewById(R.id.title);
        title.setTextSize(18);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
        title.setTypeface(typeface);

        img.setImageUriAsync(Utils.uri);
        // The crop window can be dragged to any width-to-height ratio.
        img.setFixedAspectRatio(false);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    // The listener is attached just before show, so the crop is read only once the
                    // user dismisses the ad.
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            // The bitmap travels through the static field rather than through the
                            // Intent.
                            Utils.bit = img.getCroppedImage();
                            Intent inext = new Intent(Image_Crop.this.getApplicationContext(), Edit.class);
                            startActivity(inext);
                            finish();
                        }
                    });

                    interstitialAd.show();
                } else {
                    Utils.bit = img.getCroppedImage();
                    Intent inext = new Intent(Image_Crop.this.getApplicationContext(), Edit.class);
                    startActivity(inext);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setLayout();
    }

    void setLayout() {

        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;

        // Multiplying before dividing keeps integer math from truncating 60/1080 to zero. On a
        // 720x1280 screen this gives 40x40 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60 * w / 1080, 60 * h / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // On a 720-px-wide screen this is 40*720/1080 = 26 px, since 26.67 is truncated.
        final int ml = 40 * w / 1080;
        params.setMargins(ml, 0, 0, 0);
        back.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(60 * w / 1080, 60 * h / 1920);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        // Mirrors the back button at the right edge with the same inset.
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.setMargins(0, 0, ml, 0);
        done.setLayoutParams(params1);

    }

    private void loadInterstitial()
    {
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


}
