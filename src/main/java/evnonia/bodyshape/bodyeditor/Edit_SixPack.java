/*
 * Runs a sticker editor over the shared bitmap in Utils.bit: the image is scaled into toplay and
 * shown in orgimg, stickers picked from the assets "packs" list are stacked in frame, and the ok
 * button snapshots save_lay back into Utils.bit before finishing with RESULT_OK. mCurrentView is
 * the one sticker in edit mode; the alpha seek bar and the alpha button read and write its
 * transparency, and setCurrentEdit and onEdit are the only places that switch it. Saving waits for
 * the interstitial to close when one is loaded, otherwise it happens at once.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import evnonia.bodyshape.bodyeditor.adpater.Packs_Adapter;
import evnonia.bodyshape.bodyeditor.sticker.StickerView1;

public class Edit_SixPack extends Activity {

    FrameLayout frame;
    /**
     * Stickers in the order they were added; onTop moves a sticker to the end and onDeleteClick
     * removes it.
     */
    ArrayList<View> mViews;
    ImageView orgimg, back, stickers, ok;
    TextView alpha;
    LinearLayout alpha_lay;
    /**
     * Static, so each new instance of this activity overwrites them with its own views.
     */
    public static RelativeLayout toplay, save_lay;
    String[] packs;
    RecyclerView packs_list;
    StickerView1 mCurrentView;
    SeekBar alpha_seek;
    ProgressDialog dialog;
    Bitmap b;
    Handler handler = new Handler();
    Packs_Adapter adapter;
    RecyclerView.LayoutManager lm;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sixpack);
        mViews = new ArrayList<View>();
        loadInterstitial();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        frame = findViewById(R.id.frame);
        toplay = findViewById(R.id.toplay);
        save_lay = findViewById(R.id.save_lay);
        ok = findViewById(R.id.ok);
        orgimg = findViewById(R.id.orgimg);
        back = findViewById(R.id.back);
        alpha = findViewById(R.id.alpha);
        stickers = findViewById(R.id.stickers);
        alpha_lay = findViewById(R.id.alpha_lay);
        alpha_seek = findViewById(R.id.alpha_seek);
        packs_list = findViewById(R.id.packs_list);
        alpha_seek.setMax(100);
        try {
            // Each entry of the assets "packs" folder becomes one item of the horizontal list; if
            // listing fails, the exception is printed and the list is left without an adapter.
            packs = getAssets().list("packs");
            adapter = new Packs_Adapter(Edit_SixPack.this, packs);
            packs_list.setAdapter(adapter);
            lm = new LinearLayoutManager(Edit_SixPack.this, LinearLayoutManager.HORIZONTAL, false);
            packs_list.setLayoutManager(lm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog = new ProgressDialog(Edit_SixPack.this);
        dialog.setMessage("Loading...");

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches run the same save steps; with a loaded ad they are deferred to
                // onAdClosed so the snapshot is taken after the ad is dismissed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            // Goes through save_lay's click listener, which hides the pack list
                            // and takes the current sticker out of edit mode before the capture.
                            save_lay.performClick();

                            try {
                                save_lay.postInvalidate();
                                // Turning the cache off and on discards any earlier cached
                                // drawing, so buildDrawingCache renders the layout as it is now.
                                save_lay.setDrawingCacheEnabled(false);
                                save_lay.setDrawingCacheEnabled(true);
                                save_lay.buildDrawingCache();
                                // createBitmap makes a separate bitmap from the drawing cache,
                                // which save_lay can rebuild or discard later.
                                Utils.bit = Bitmap.createBitmap(save_lay.getDrawingCache());
                                Intent i = new Intent(getApplicationContext(),
                                        Edit.class);
                                setResult(RESULT_OK, i);
                                finish();
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    });
                    interstitialAd.show();
                } else {

                    save_lay.performClick();

                    try {
                        save_lay.postInvalidate();
                        save_lay.setDrawingCacheEnabled(false);
                        save_lay.setDrawingCacheEnabled(true);
                        save_lay.buildDrawingCache();
                        Utils.bit = Bitmap.createBitmap(save_lay.getDrawingCache());
                        Intent i = new Intent(getApplicationContext(),
                                Edit.class);
                        setResult(RESULT_OK, i);
                        finish();
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        // The dialog stays up until the delayed runnable below has sized the image and dismissed
        // it.
        dialog.show();
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {

                b = Utils.bit;

                // bitmapResize reads toplay's width and height, which are still zero before the
                // first layout pass; running this 500 ms later in the handler gives it the
                // laid-out size.
                b = bitmapResize(b, toplay);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        b.getWidth(), b.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // save_lay is given exactly the scaled image size and centered, so the later
                // snapshot covers the image and nothing around it.
                save_lay.setLayoutParams(params);
                orgimg.setImageBitmap(b);
                dialog.dismiss();

            }
        }, 500);

        alpha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mCurrentView != null) {
                    // Transparency is a 0.0–1.0 float and the bar runs 0–100, so a transparency of
                    // 0.35 shows as 35.
                    alpha_seek.setProgress((int) (mCurrentView.getTrans() * 100));
                }
                packs_list.setVisibility(View.GONE);
                // Opening the alpha panel always hides the pack list first, so the two never cover
                // each other.
                if (alpha_lay.getVisibility() == View.GONE) {
                    alpha_lay.setVisibility(View.VISIBLE);
                } else {
                    alpha_lay.setVisibility(View.GONE);
                }
            }
        });
        stickers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (packs_list.getVisibility() == View.GONE) {
                    packs_list.setVisibility(View.VISIBLE);
                } else {
                    packs_list.setVisibility(View.GONE);
                }
            }
        });
        alpha_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                if (mCurrentView != null) {
                    // A progress of 40 sets transparency 0.4; with no sticker selected, moving the
                    // bar changes nothing.
                    mCurrentView.setTrans((float) progress / 100);
                }
            }
        });

        save_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                packs_list.setVisibility(View.GONE);
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });

        setLayout();
    }

    /**
     * Button sizes are scaled from a 1080×1920 reference screen: on 720×1280, back and ok become
     * 60·720/1080 = 40 by 60·1280/1920 = 40 pixels, and stickers becomes 100 by 100.
     */
    void setLayout() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * 60 / 1080, getResources()
                .getDisplayMetrics().heightPixels * 60 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);
        ok.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * 150 / 1080, getResources()
                .getDisplayMetrics().heightPixels * 150 / 1920);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickers.setLayoutParams(params1);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open pack list and only leaves the activity when the list is
        // already hidden.
        if (packs_list.getVisibility() == View.VISIBLE) {
            packs_list.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    // Scales the bitmap to fit inside the view, keeping its aspect ratio.
    public Bitmap bitmapResize(Bitmap bit, View v) {

        int layoutwidth = v.getWidth();
        int layoutheight = v.getHeight();

        int newheight = 0, newwidth = 0;
        int imagewidth = bit.getWidth();
        int imageheight = bit.getHeight();

        // For a landscape or square image the width is fitted first, and the height is shrunk
        // further only if it overflows. With a 1000×800 view, a 2000×1000 image gives 1000×500,
        // while a 1000×1000 image first gives 1000×1000, overflows, and ends as 800×800.
        if (imagewidth >= imageheight) {
            newwidth = layoutwidth;
            newheight = (newwidth * imageheight) / imagewidth;

            if (newheight > layoutheight) {
                newwidth = (layoutheight * newwidth) / newheight;
                newheight = layoutheight;
            }
        } else {
            // For a portrait image the height is fitted first; a 600×1200 image in a 1000×800 view
            // becomes 400×800, which already fits the width.
            newheight = layoutheight;

            newwidth = (newheight * imagewidth) / imageheight;

            if (newwidth > layoutwidth) {
                newheight = (newheight * layoutwidth) / newwidth;
                newwidth = layoutwidth;
            }
        }
        // The view must have a nonzero width and height, since createScaledBitmap does not accept
        // a zero size.
        return Bitmap.createScaledBitmap(bit, newwidth, newheight, true);
    }

    /**
     * Adds a full-size sticker layer to frame, records it in mViews and makes it the one in edit
     * mode.
     */
    public void addStickerView(Bitmap stickBit) {
        final StickerView1 stickerView = new StickerView1(this);
        stickerView.SetStickBitmap(stickBit);
        stickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                frame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView1 stickerView) {
                // mCurrentView is already non-null here, because setCurrentEdit ran when this
                // sticker was added and nothing in this class sets it back to null.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                alpha_seek.setProgress((int) (mCurrentView.getTrans() * 100));
                alpha_lay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTop(StickerView1 stickerView) {
                // Moves the sticker to the end of mViews; if it is already last, nothing changes.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View stickerTemp = mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    private void setCurrentEdit(StickerView1 stickerView) {
        // Null only before the first sticker is added; otherwise the previous sticker leaves edit
        // mode so only one is in edit mode at a time.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Starts loading the ad in onCreate so that by the time ok is pressed isLoaded may be true;
     * the request comes from ConsentSDK.
     */
    private void loadInterstitial () {
        interstitialAd = new InterstitialAd(Edit_SixPack.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
