/*
 * Lists the files in a folder named after the app on external storage, in reverse of the order
 * listFiles returns, and shows them in a grid. Tapping an item stores its index in the static pos
 * and opens MyworkShow. photo is static, cleared and refilled on each onCreate, so its paths line
 * up with the grid positions. A banner ad is requested before the layout is wired up.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import evnonia.bodyshape.bodyeditor.adpater.GalleryAdapter;

public class Edit_MyWork extends Activity {
    ImageView back;
    String folder_name;
    TextView title;
    GalleryAdapter adapter;
    AdView adView;
    /**
     * This is static so the tapped index outlives this activity; it is set just before MyworkShow
     * starts.
     */
    public static int pos;
    File[] listFile = null;
    public static ArrayList<String> photo = new ArrayList<>();
    GridView gridview;
    Typeface typeface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork);
        loadBanner();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");

        folder_name = getResources().getString(R.string.app_name);
        gridview = findViewById(R.id.gridview);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title.setLetterSpacing(0.1f);
        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The static list survives re-creation, so clearing it keeps a second onCreate from adding
        // duplicate paths.
        photo.clear();

        getFromSdcard();

        adapter = new GalleryAdapter(this, photo);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                startActivity(new Intent(getApplicationContext(), MyworkShow.class));
            }
        });
        adapter.notifyDataSetChanged();


        setLayout();
    }

    void setLayout() {
        // The back button scales against a 1080×1920 reference, so a 720×1280 screen gives 40×40.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels * 60) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 60) / 1920
        );
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refreshes the grid from photo as it stands, because the folder is scanned only in
        // onCreate.
        adapter.notifyDataSetChanged();
    }

    public void getFromSdcard() {
        File file = new File(Environment.getExternalStorageDirectory(), folder_name);
        // If the path is missing or is not a folder, photo stays empty and the grid shows nothing.
        if (file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (listFile == null) {
                return;
            }
            // Walking backwards puts the last entry from listFiles at grid position 0.
            for (int j = listFile.length - 1; j >= 0; j--) {
                photo.add(listFile[j].getAbsolutePath());
            }
        }
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
