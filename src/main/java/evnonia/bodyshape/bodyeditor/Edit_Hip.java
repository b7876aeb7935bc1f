/*
 * Applies a bulge distortion at two draggable handle positions on the shared Utils.bit image and
 * returns the edited picture through Utils.bit. Half a second after creation, the image is scaled
 * to fit toplay and loaded into both the GPU view and the original-image overlay, and the handles
 * are placed around its centre. Tapping pickpos, or releasing either seek bar, applies a bulge at
 * the left handle. ChangeImage then captures that output, reloads it and applies a bulge at the
 * right handle. The ok button captures the filtered view into Utils.bit and finishes with
 * RESULT_OK.
 */
package evnonia.bodyshape.bodyeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter2;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import evnonia.bodyshape.bodyeditor.views.OnDragTouchListener;

public class Edit_Hip extends Activity {
	GPUImageBulgeDistortionFilter2 filter2;
	/**
	 * b holds the resized source that every pass starts from; temp holds the intermediate capture
	 * that carries the left bulge.
	 */
	public static Bitmap b, temp;
	GPUImageView gpu;
	ImageView leftpos, rightpos,orgimg, showorg, ok,back;
	RelativeLayout relay, pickpos,toplay;
	float x, y ;
	int viewHeight,viewWidth;
	/**
	 * This default matches radius progress 0, since (0 + 10) / 100 = 0.1.
	 */
	float mRadius = .1f;
	/**
	 * This default matches scale progress 30, since (30 - 30) / 100 = 0.
	 */
	float mScale = 0.0f;
	String folder_name;
	SeekBar radius,scale;
	Handler handler=new Handler();
	ProgressDialog dialog;
	TextView title;
	Typeface typeface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_hip);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		folder_name=getResources().getString(R.string.app_name);
		gpu=findViewById(R.id.gpu);
		scale=findViewById(R.id.scale);
		radius=findViewById(R.id.radius);
		toplay=findViewById(R.id.toplay);
		relay=findViewById(R.id.relay);
		pickpos=findViewById(R.id.pickpos);
		ok=findViewById(R.id.ok);
		back=findViewById(R.id.back);
		orgimg=findViewById(R.id.orgimg);
		showorg= findViewById(R.id.showorg);
		leftpos=findViewById(R.id.leftpos);
		rightpos=findViewById(R.id.rightpos);

		// Radius progress 0..30 maps to 0.10..0.40, and scale progress 0..60 maps to -0.30..0.30,
		// both through the listeners below.
		radius.setMax(30);
		radius.setProgress(0);
		scale.setMax(60);
		scale.setProgress(30);

		dialog=new ProgressDialog(this);
		dialog.setMessage("Loading");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try
				{
					// The capture replaces Utils.bit, and RESULT_OK hands it back. If capture throws,
					// finish is skipped and the activity stays open.
					Utils.bit=gpu.capture();
					Intent i=new Intent(getApplicationContext(),Edit.class);
					setResult(RESULT_OK, i);
					finish();
				}
				catch(Exception e)
				{
					e.toString();
				}
			}
		});

		showorg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The original shows only while the finger is down.
				orgimg.setVisibility(View.VISIBLE);
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					orgimg.setVisibility(View.GONE);
				}
				return true;
			}
		});

		leftpos.setOnTouchListener(new OnDragTouchListener(leftpos));
		rightpos.setOnTouchListener(new OnDragTouchListener(rightpos));
		pickpos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickpos.setVisibility(View.GONE);
				dialog.show();
				// The left handle's top-left corner plus fixed offsets is passed as the bulge
				// centre, in view pixels.
				updateFilterCenter(leftpos.getX()+60,leftpos.getY()+100);
				// ChangeImage starts 100 ms later, after the left-handle filter has been set on
				// the view.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						new ChangeImage().execute();
					}
				},100);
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
			public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
				// For example, progress 15 gives (15 + 10) / 100 = 0.25.
				mRadius=(i+10.0f)/100.0f;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the slider reruns both bulges with the new value.
				pickpos.performClick();

			}
		});

		scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
				// For example, progress 0 gives -0.30 and progress 60 gives 0.30.
				mScale=(i-30.0f)/100.0f;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				pickpos.performClick();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// This is deferred by 500 ms so that toplay has a measured size, because width and height
		// read 0 before layout and bitmapResize needs them.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				b=Utils.bit;
				viewHeight=toplay.getHeight();
				viewWidth=toplay.getWidth();
				b=bitmapResize(b);
				// relay and pickpos are given exactly the bitmap's size and centred, so handle
				// coordinates line up with the image drawn in the GPU view.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(b.getWidth(),b.getHeight());
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				relay.setLayoutParams(layoutParams);
				pickpos.setLayoutParams(layoutParams);
				gpu.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
				gpu.setImage(b);
				orgimg.setImageBitmap(b);

				// These hold the centre of the resized bitmap, computed with integer division
				// before being widened to float.
				x= b.getWidth()/2;
				y=b.getHeight()/2;

				// Handles are offset further on screens at least 1080 px wide. For example, a
				// 1080×1440 bitmap gives x = 540, so the left handle sits at 450, the right at
				// 540, and both at y = 645.
				if(getResources().getDisplayMetrics().widthPixels>=1080){
					leftpos.setX(x-90);
					rightpos.setX(x);
					leftpos.setY(y-75);
					rightpos.setY(y-75);

				}else{
					leftpos.setX(x-60);
					rightpos.setX(x);
					leftpos.setY(y-50);
					rightpos.setY(y-50);
				}

				// The initial filter is centred on the image with radius 0.1 and scale 0, so it
				// shows the image unchanged until a slider moves.
				updateFilterCenter(x, y);
			}
		}, 500);
		setLayout();
	}
	void setLayout() {
		title=findViewById(R.id.title);
		typeface = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
		title.setTypeface(typeface);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			title.setLetterSpacing(0.1f);
		}

		// Sizes scale against a 1080×1920 reference; on a 720×1280 screen, back and ok become
		// 40×40.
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

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				(getResources().getDisplayMetrics().widthPixels * 79) / 1080,
				(getResources().getDisplayMetrics().heightPixels * 285) / 1920
		);
		leftpos.setLayoutParams(lp2);
		rightpos.setLayoutParams(lp2);
		// Turning the right handle by 180 degrees mirrors the left one.
		rightpos.setRotation(180);


	}
	/**
	 * Pixel coordinates become 0..1 fractions of the GPU view, so gx 540 on a 1080-wide view gives
	 * 0.5. Each call builds a fresh filter from the current mRadius and mScale and takes its
	 * aspect ratio from b.
	 */
	private void updateFilterCenter(float gx,float gy) {
		float x=gx/gpu.getWidth();
		float y=gy/gpu.getHeight();
		filter2 = new GPUImageBulgeDistortionFilter2(mRadius, mScale,new PointF(x, y));
		filter2.setAspectRatio((float )b.getWidth() / b.getHeight());
		gpu.setFilter(filter2);
		gpu.requestRender();

	}
	/**
	 * Fits the bitmap inside viewWidth×viewHeight while keeping its aspect ratio. For example, a
	 * 3000×4000 image in a 1080×1500 area first becomes 1125×1500, which is too wide, so it is cut
	 * to 1080×1440. Both sizes must be nonzero, because createScaledBitmap rejects a zero width or
	 * height.
	 */
	public Bitmap bitmapResize(Bitmap bit) {
		int layoutwidth=viewWidth;
		int layoutheight=viewHeight;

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
	/**
	 * This is the second pass of a pickpos tap, which adds the right-handle bulge on top of the
	 * left-handle result.
	 */
	class ChangeImage extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			dialog.show();
			// Resetting to b means each run starts from the unedited resized image, so repeated
			// taps replace earlier bulges instead of stacking them. The left-handle filter set
			// just before stays on the view.
			gpu.setImage(b);

			// The original overlay covers the view while the two passes run and is hidden again in
			// onPostExecute.
			orgimg.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String s) {

			dialog.dismiss();

			orgimg.setVisibility(View.GONE);
			gpu.setVisibility(View.VISIBLE);
			super.onPostExecute(s);

		}

		@Override
		protected String doInBackground(String... params) {
			try
			{
				// The capture renders b with the left bulge, and that result becomes the input for
				// the right bulge.
				temp=gpu.capture();
				gpu.setImage(temp);
				// Only a vertical offset is added here, unlike the left-handle call.
				updateFilterCenter(rightpos.getX(), rightpos.getY()+100);
			}
			catch(Exception e){
				e.toString();
			}
			return null;
		}
	}

}
