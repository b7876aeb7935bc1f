/*
 * Acts as the hub screen: it shows the shared bitmap Utils.bit fitted inside toplay and opens one
 * tool screen per button. Every tool is started with request code SET. When a tool returns
 * RESULT_OK, the updated Utils.bit is fitted and shown again. OK captures what the ImageView is
 * drawing and writes it as a JPEG into an app-named folder on external storage. It then asks the
 * media scanner to index the file and hands the path to Save_Show before closing.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class Edit extends Activity {
    ImageView back, ok,slim,pack;
    ImageView btn_breast, btn_hips, btn_manual, btn_taller,btn_legs;
    ImageView origanal_image;
    RelativeLayout toplay;
    Handler handler = new Handler();
    TextView title;
    Typeface typeface;
    File mGalleryFolder;
    String savedPath;
    Uri mImageUri;
    /**
     * Request code used for every tool launch; onActivityResult reacts to no other code.
     */
    int SET = 1111;

    /**
     * Set to 0 by the manual button and to 1 by the legs button just before Edit_Manual is opened,
     * so the same screen is reached in two modes.
     */
    public static int pos = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");

        // Resolved once here; saveImage only builds a file when this folder exists.
        mGalleryFolder = createFolders();

        origanal_image = findViewById(R.id.origanal_image);
        ok = findViewById(R.id.ok);
        back = findViewById(R.id.back);

        btn_breast = findViewById(R.id.btn_breast);
        btn_hips = findViewById(R.id.btn_hips);
        btn_manual = findViewById(R.id.btn_manual);
        btn_taller = findViewById(R.id.btn_taller);
        btn_legs = findViewById(R.id.btn_legs);
        slim = findViewById(R.id.slim);
        pack = findViewById(R.id.pack);
        toplay = findViewById(R.id.toplay);
        title = findViewById(R.id.title);
        title.setTypeface(typeface);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            title.setLetterSpacing(0.1f);
        }
        // toplay reports a zero size until it has been laid out, so the 500 ms delay gives layout
        // time to run before its size is read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.bit = bitmapResize(Utils.bit, toplay);
                RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(Utils.bit.getWidth(), Utils.bit.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                origanal_image.setLayoutParams(params);
                origanal_image.setImageBitmap(Utils.bit);
            }
        }, 500);

        btn_hips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Edit_Hip.class);
                startActivityForResult(i, SET);
            }
        });

        btn_breast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), Edit_Breast.class);
                startActivityForResult(i, SET);
            }
        });
        btn_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be assigned before startActivityForResult so the value is in place when
                // Edit_Manual starts.
                pos = 0;
                Intent i = new Intent(getApplicationContext(), Edit_Manual.class);
                startActivityForResult(i, SET);
            }
        });
        btn_legs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = 1;
                Intent i = new Intent(getApplicationContext(), Edit_Manual.class);
                startActivityForResult(i, SET);
            }
        });
        btn_taller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Edit_Tall.class);
                startActivityForResult(i, SET);
            }
        });
        slim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SlimTrimActivity.class);
                startActivityForResult(i, SET);
            }
        });
        pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Edit_SixPack.class);
                startActivityForResult(i, SET);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the screen stays open and savedPath keeps its previous value.
                if (saveImage()) {
                    Toast.makeText(getApplicationContext(), "Image Saved in " + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Edit.this,
                            Save_Show.class);
                    intent.putExtra("path", savedPath);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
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

    /**
     * Sizes controls from a 1080x1920 reference using truncating integer math. For example, on a
     * 720 px wide screen the back/ok width is 720*60/1080 = 40 px. One params object is shared by
     * several views, so changing it changes all of them.
     */
    void setLayout() {
        int w, h;
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w * 60 / 1080, h * 60 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);
        ok.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w * 106 / 1080, h * 149 / 1920);
        params1.setMargins(w * 45 / 1080,0,w * 45 / 1080,0);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        btn_breast.setLayoutParams(params1);
        btn_hips.setLayoutParams(params1);
        btn_manual.setLayoutParams(params1);
        btn_taller.setLayoutParams(params1);
        btn_legs.setLayoutParams(params1);
        slim.setLayoutParams(params1);
        pack.setLayoutParams(params1);
    }


    /**
     * Fits the bitmap inside v while keeping its aspect ratio, scaling up as well as down.
     * Example: in a 1000x500 view, a 1200x1000 image first gets width 1000 and height 833. That is
     * taller than 500, so the size becomes 500*1000/833 = 600 by 500. A view not yet laid out has
     * size 0, and createScaledBitmap rejects a zero size.
     */
    public Bitmap bitmapResize(Bitmap bit, View v) {

        int w, h, img_w, img_h, temp_w, temp_h;
        w = v.getWidth();
        h = v.getHeight();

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
     * A tool may return Utils.bit at a size other than this screen's fit, so it is refitted here.
     * A cancelled tool or Back leaves the display untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SET) {
            Utils.bit = bitmapResize(Utils.bit, toplay);
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(Utils.bit.getWidth(), Utils.bit.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            origanal_image.setLayoutParams(params);
            origanal_image.setImageBitmap(Utils.bit);
        }
    }

    /**
     * Names the file with the current time in milliseconds so successive saves do not collide. Any
     * exception while capturing or writing makes it return false. The media scan is only
     * requested, with no callback, after the file is closed.
     */
    private boolean saveImage() {
        boolean result;
        File file = null;
        if (mGalleryFolder != null && mGalleryFolder.exists())
            file = new File(mGalleryFolder, "img_" + System.currentTimeMillis()
                    + ".jpg");
        try {
            Bitmap selectedImage;
            selectedImage = getFrameBitmap();

            mImageUri = Uri.parse("file://" + file.getPath());

            savedPath = file.getPath();
            FileOutputStream fos = new FileOutputStream(file);
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            result = true;
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Captures the view as drawn, so the saved image has the on-screen fitted size rather than any
     * larger source size. The cache is copied with createBitmap before destroyDrawingCache
     * releases it.
     */
    public Bitmap getFrameBitmap() {

        origanal_image.postInvalidate();

        origanal_image.setDrawingCacheEnabled(true);
        origanal_image.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(origanal_image.getDrawingCache());
        origanal_image.destroyDrawingCache();
        return bm;

    }

    /**
     * Returns an app-named subfolder of external storage, creating it if needed. If mkdirs fails,
     * it falls back to the storage root.
     */
    private File createFolders() {
        File baseDir;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        if (baseDir == null) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {

            baseDir = new File(baseDir, getResources().getString(R.string.app_name));

            if (!baseDir.exists()) {
                if (false == baseDir.mkdirs()) {
                    baseDir = Environment.getExternalStorageDirectory();
                }
            }
        }
        return baseDir;
    }
}
