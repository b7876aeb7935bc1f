/*
 * Hosts a freehand editing surface over the shared Utils.bit image and returns what was drawn
 * through Utils.bit. Half a second after creation, the image is scaled to fit savelay, savelay is
 * resized to match, and a SampleView built on that bitmap is added to it. The ok button snapshots
 * savelay's drawing cache, so everything layered inside savelay goes into the result. Edit.pos
 * chooses which of two tutorial videos applies. Each video plays automatically until it has once
 * been watched to the end, tracked by a flag in the BS_CHANGE preferences, and the how button
 * replays it at any time.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import evnonia.bodyshape.bodyeditor.views.SampleView;

public class Edit_Manual extends Activity {
	ImageView back, showorg, origanal_image, ok, how;
	RelativeLayout savelay, tutorial_lay;
	Typeface typeface;
	Bitmap bitmap;
	Handler handler = new Handler();
	VideoView videoView;
	String path;
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	/**
	 * Both flags default to true and become false only after their video completes.
	 */
	boolean first_manual, first_leg;
	TextView title;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_manual);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		savelay = findViewById(R.id.savelay);
		tutorial_lay = findViewById(R.id.tutorial_lay);
		origanal_image = findViewById(R.id.origanal_image);
		showorg = findViewById(R.id.showorg);
		how = findViewById(R.id.how);
		ok = findViewById(R.id.ok);
		back = findViewById(R.id.back);
		videoView = findViewById(R.id.videoView);
		// The video view scales against a 720×1280 reference, so a 1080×1920 screen gives
		// 750×1002.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(getResources().getDisplayMetrics().widthPixels * 500) / 720,
				(getResources().getDisplayMetrics().heightPixels * 668) / 1280);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(params);
		sharedpreferences = getSharedPreferences("BS_CHANGE", Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		first_manual = sharedpreferences.getBoolean("first_manual", true);
		first_leg = sharedpreferences.getBoolean("first_leg", true);
		// The first-run tutorial is cleared only in onCompletion, so leaving before the video ends
		// shows it again next time.
		if (Edit.pos == 0 && first_manual) {
			tutorial_lay.setVisibility(View.VISIBLE);
			// This local path shadows the field of the same name, which only the how button uses.
			String path = "android.resource://" + getPackageName() + "/2131427329";
			videoView.setVideoURI(Uri.parse(path));//Set video URI to the videoView.
			videoView.start();
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					tutorial_lay.setVisibility(View.GONE);
					editor.putBoolean("first_manual", false);
					// commit writes synchronously, so the flag is stored before the overlay is
					// gone for good.
					editor.commit();
				}
			});

		}
		// Only one of these two blocks can match, because Edit.pos cannot be both 0 and 1.
		if (Edit.pos == 1 && first_leg) {
			tutorial_lay.setVisibility(View.VISIBLE);
			String path = "android.resource://" + getPackageName() + "/2131427328";
			videoView.setVideoURI(Uri.parse(path));//Set video URI to the videoView.
			videoView.start();
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					tutorial_lay.setVisibility(View.GONE);
					editor.putBoolean("first_leg", false);
					editor.commit();
				}
			});
		}
		// Replays ignore the preferences flags. Position 0 gets the first video and any other
		// position gets the second.
		how.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tutorial_lay.setVisibility(View.VISIBLE);
				if (Edit.pos == 0) {
					path = "android.resource://" + getPackageName() + "/2131427329";
				} else {
					path = "android.resource://" + getPackageName() + "/2131427328";
				}
				videoView.setVideoURI(Uri.parse(path));//Set video URI to the videoView.
				videoView.start();
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						tutorial_lay.setVisibility(View.GONE);
					}
				});

			}
		});


		// This is delayed so that savelay has been measured, since bitmapResize reads its width
		// and height and they must be nonzero.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bitmap = bitmapResize(Utils.bit, savelay);
				origanal_image.setImageBitmap(bitmap);
				// savelay takes the bitmap's exact size and is centred, so the snapshot taken by
				// ok has the same dimensions as the resized image.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				savelay.setLayoutParams(params);

				// SampleView receives the resized bitmap, so it works at view resolution rather
				// than on the full-size Utils.bit.
				savelay.addView(new SampleView(Edit_Manual.this, bitmap));
			}
		}, 500);

		showorg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				origanal_image.setVisibility(View.VISIBLE);
				// The original shows only while the finger is down.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					origanal_image.setVisibility(View.GONE);
				}
				return true;
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the cache off and back on discards any earlier cached frame, so
				// buildDrawingCache renders savelay as it looks now.
				savelay.setDrawingCacheEnabled(false);
				savelay.setDrawingCacheEnabled(true);
				savelay.buildDrawingCache();
				// The result is passed back through Utils.bit with RESULT_OK.
				Utils.bit = Bitmap.createBitmap(savelay.getDrawingCache());
				Intent i = new Intent(getApplicationContext(), Edit.class);
				setResult(RESULT_OK, i);
				finish();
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
		title = findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
		title.setTypeface(typeface);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			title.setLetterSpacing(0.1f);
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(getResources().getDisplayMetrics().widthPixels * 60) / 1080,
				(getResources().getDisplayMetrics().heightPixels * 60) / 1920
		);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		back.setLayoutParams(lp);
		ok.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				(getResources().getDisplayMetrics().widthPixels * 75) / 1080,
				(getResources().getDisplayMetrics().heightPixels * 75) / 1920
		);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		showorg.setLayoutParams(lp1);
		how.setLayoutParams(lp1);


	}

	/**
	 * Works the same way as the fitting in Edit_Hip but measures the given view. For example, a
	 * 1200×800 image in a 1000×900 view becomes 1000×666 after integer division.
	 */
	public Bitmap bitmapResize(Bitmap bit, View v) {
		int layoutwidth = v.getWidth();
		int layoutheight = v.getHeight();
		int newwidth;
		int newheight;
		int imagewidth = bit.getWidth();
		int imageheight = bit.getHeight();
		if (imagewidth >= imageheight) {
			newwidth = layoutwidth;
			newheight = (newwidth * imageheight) / imagewidth;
			if (newheight > layoutheight) {
				newwidth = (layoutheight * newwidth) / newheight;
				newheight = layoutheight;
			}
		} else {
			newheight = layoutheight;
			newwidth = (newheight * imagewidth) / imageheight;
			if (newwidth > layoutwidth) {
				newheight = (newheight * layoutwidth) / newwidth;
				newwidth = layoutwidth;
			}
		}
		return Bitmap.createScaledBitmap(bit, newwidth,
				newheight, true);
	}
}
