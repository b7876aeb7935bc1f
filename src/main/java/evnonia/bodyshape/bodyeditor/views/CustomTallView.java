/*
 * A custom view that shows a photo centred at three quarters of the view size and builds stretched
 * copies of it. setBitmap needs a laid-out view: it caches the fitted image under the original key
 * and a blank bitmap of the same size under the temp key, records imageRect, and sets baseMatrix
 * to translate view coordinates into image coordinates. setStretchType then builds notch and
 * circle controls around imageRect. setStretchFactor maps the notch parts into image coordinates
 * and rebuilds displayBitmap by scaling the inner parts horizontally or vertically, while the
 * first and last parts keep their size. Touches go to the controls, and onDraw paints the bitmap,
 * the optional marker rectangle and the controls.
 */
package evnonia.bodyshape.bodyeditor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import evnonia.bodyshape.bodyeditor.R;
import evnonia.bodyshape.bodyeditor.utils.CustomCacheManager;
import evnonia.bodyshape.bodyeditor.utils.CustomCircleControl;
import evnonia.bodyshape.bodyeditor.utils.CustomNotchControl;
import evnonia.bodyshape.bodyeditor.utils.CustomScalingUtils;

public class CustomTallView extends View{
 
	/** paint for the rectangle marking image bounds */
	private Paint rectPaint;	
	
	/** stretching factor */
	private float tallFactor;
	
	/** rectangle parts of image divided by handles */
	private RectF[] imageParts;
	
	/** maps view coordinates to image coordinates */
	private Matrix baseMatrix;
	
	/** selected stretching direction */
	private int stretchType;
	
	/** displayed bitmap */
	private Bitmap displayBitmap;
	
	/** rectangle area of image */
	private RectF imageRect;

	/** view dimensions */
	private int viewWidth;
	private int viewHeight;

	/** for stretching through notches */
	private CustomNotchControl notchControl;
	
	/** for bulging */
	private CustomCircleControl circleControl;
	
	/** bitmap cache */
	private CustomCacheManager cacheManager;

	/**
	 * Set by drawMarkers; when false, onDraw skips the bounds rectangle and the notch handles.
	 */
	private boolean isMarker;
	
	/** cache keys of images */
	public static final String imgori = "original";
	public static final String imgtmpname = "temp";
	/**
	 * stretchType values, as the switches read them: tallver stretches vertically, tallhori
	 * horizontally, and bulge shows the circle control.
	 */
	public static final int tallver = 301;
	public static final int tallhori = 302;
	public static final int bulge = 303;

	public CustomTallView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);		
	}

	public CustomTallView(Context context, AttributeSet attrs){
		super(context, attrs);	
		init(context);			

	}

	public CustomTallView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Factors outside 0.75 to 1.25 leave the image unchanged but still redraw. In bulge mode
	 * neither case matches, so only the factor is stored. It reads baseMatrix, the notch control
	 * and the cached original, so setBitmap and setStretchType must have run first.
	 */
	public void setStretchFactor(float value) {

		if (value<=1.25f&&value>=0.75f) {	
			tallFactor = value;
			Bitmap bmp = cacheManager.getBitmapFromMemCache(CustomTallView.imgori);

			switch (stretchType) {
			case tallhori:
				imageParts = notchControl.getImageParts();
				RectF[] mappedPartsH = new RectF[imageParts.length];
				for(int i=0; i<imageParts.length; i++){
					RectF dstF = new RectF();
					// Shifts a part from view to bitmap coordinates: with imageRect.left 50, a
					// part starting at x 80 starts at x 30 in the bitmap.
					baseMatrix.mapRect(dstF, imageParts[i]);
					mappedPartsH[i] = dstF;
				}
				displayBitmap = getHorizontalStretchedPicture(bmp, mappedPartsH, tallFactor);
				break;
			case tallver:
				imageParts = notchControl.getImageParts();
				RectF[] mappedPartsV = new RectF[imageParts.length];
				for(int i=0; i<imageParts.length; i++){
					RectF dstF = new RectF();
					baseMatrix.mapRect(dstF, imageParts[i]);
					mappedPartsV[i] = dstF;
				}
				displayBitmap = getVerticalStretchedPicture(bmp, mappedPartsV, tallFactor);
				break;
			}

		}

		invalidate();
	}
	/**
	 * Side length of the square given to the circle control, centred in the view.
	 */
	private int customRadius = 200;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {				
		// The measured size is stored and then set again unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();		
		setMeasuredDimension(viewWidth, viewHeight);		
	}

	private void init(Context ct){
		// Placeholder image shown until setBitmap supplies a photo.
		displayBitmap = BitmapFactory.decodeResource(ct.getResources(), R.mipmap.ic_launcher);
		rectPaint = new Paint();

		rectPaint.setColor(getResources().getColor(R.color.top_bar));
		rectPaint.setStrokeWidth(5);
		rectPaint.setStyle(Paint.Style.STROKE);

		cacheManager = CustomCacheManager.getInstance();		
	}
	@Override
	protected void onDraw(Canvas canvas) {


		if(displayBitmap!=null){
			// Centres the bitmap with integer division: a 600 px bitmap in a 1000 px view starts
			// at x 200, the same position setBitmap uses for imageRect.
			canvas.drawBitmap(displayBitmap, viewWidth/2-displayBitmap.getWidth()/2, viewHeight/2-displayBitmap.getHeight()/2, null);
		}
		
		if(imageRect!=null && isMarker) 
			canvas.drawRect(imageRect, rectPaint);
		
		switch (stretchType) {
		case bulge:
			if(circleControl!=null)
				circleControl.draw(canvas);
			break;
		}
		if(notchControl!=null && isMarker) 
			notchControl.drawHandler(canvas);
		
		super.onDraw(canvas);
	}

	/**
	 * Keeps viewWidth and viewHeight current, because setBitmap sizes the image from them.
	 */
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld){		
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		viewWidth = xNew;
		viewHeight = yNew;

	}
	
	public int getvwid(){
		
		return viewWidth;
		
	}
	
	public int getvhei(){
		
		return viewHeight;
		
	}

	public void setBitmap(Bitmap bmp){

		// Fits the photo into a box 75% of the view: a 1000x800 view gives a 750x600 box. Before
		// layout the view size is zero.
		displayBitmap = CustomScalingUtils.createScaledBitmap(bmp, (int)(viewWidth*0.75f), (int)(viewHeight*0.75f), CustomScalingUtils.ScalingLogic.FIT);

		Bitmap temp = Bitmap.createBitmap(displayBitmap.getWidth(), displayBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Uses the same centring as onDraw, so imageRect lies exactly over the drawn bitmap.
		int picLeft = getWidth()/2  - displayBitmap.getWidth()/2;
		int picTop = getHeight()/2 - displayBitmap.getHeight()/2; 
		imageRect = new RectF(picLeft, picTop, displayBitmap.getWidth()+picLeft, displayBitmap.getHeight()+picTop);
		
		// The fitted image becomes the base for every later stretch and for resetOriginal, and any
		// earlier entry under these keys is replaced.
		cacheManager.addBitmapToMemoryCache(imgori, displayBitmap);
		cacheManager.addBitmapToMemoryCache(imgtmpname, temp);

		baseMatrix = new Matrix();
		baseMatrix.setTranslate(-imageRect.left, -imageRect.top);	
	}
	
	/**
	 * Only the inner parts are scaled by the factor along x, and the first and last parts keep
	 * their size. With part widths 100, 200 and 100 and factor 1.2, the result is 100 + 240 + 100
	 * = 440 px wide at the source height. With one or two parts, nothing is scaled. Each part must
	 * lie inside src, or Bitmap.createBitmap throws.
	 */
	public Bitmap getHorizontalStretchedPicture(Bitmap src, RectF[] parts, float factor){

		int srcH = src.getHeight();
		float targetWidth = 0;

		/////prepare src rectangles
		Matrix mat = new Matrix();		
		RectF[] scaledParts = new RectF[parts.length];
		for(int i=0; i<parts.length; i++){
			if(i==0 || i>=parts.length-1)
				mat.setScale(1f, 1f);
			else
				mat.setScale(factor, 1f);			
			RectF srcR = parts[i];
			RectF dstR = new RectF();			
			mat.mapRect(dstR, srcR);			
			scaledParts[i] = dstR;
		}

		for(RectF r : scaledParts) targetWidth += r.width();



		// The float sum is truncated to an int width.
		Bitmap result = Bitmap.createBitmap((int)targetWidth, srcH, Bitmap.Config.ARGB_8888);
		Bitmap temp = null;
		Canvas canvas = new Canvas(result);
		// Starts fully transparent, so any columns the pieces do not reach stay clear.
		canvas.drawColor(Color.TRANSPARENT,  PorterDuff.Mode.CLEAR);
		int left = 0;

		for(int i=0; i<scaledParts.length; i++){
			
			//get scale matrix
			if(i==0 || i>=scaledParts.length-1)
				mat.setScale(1f, 1f);
			else
				mat.setScale(factor, 1f);

			RectF r = parts[i];
			// Crops the part from src and scales it with filtering. left then advances by the
			// piece's real pixel width, so the pieces sit edge to edge.
			temp = Bitmap.createBitmap(src, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(temp, left, 0, null);
			left += temp.getWidth();
		}

		// Only the last piece is recycled here; earlier pieces are left for the garbage collector.
		if(temp!=null && !temp.isRecycled())
			temp.recycle();
		System.gc();

		return result; 
	}

	/**
	 * The vertical form of the horizontal stretch. Heights 100, 200 and 100 at factor 0.8 give a
	 * 100 + 160 + 100 = 360 px tall result at the source width.
	 */
	public Bitmap getVerticalStretchedPicture(Bitmap src, RectF[] parts, float factor){

		int srcW = src.getWidth();
		int targetHeight = 0;

		/////prepare src rectangles
		Matrix mat = new Matrix();		
		RectF[] scaledParts = new RectF[parts.length];
		mat.setScale(1f, factor);
		for(int i=0; i<parts.length; i++){
			if(i==0 || i>=parts.length-1)
				mat.setScale(1f, 1f);			
			else
				mat.setScale(1f, factor);		
			RectF srcR = parts[i];
			RectF dstR = new RectF();
			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}
		
		// The compound int assignment truncates after each addition, so fractional heights are
		// dropped part by part.
		for(RectF r : scaledParts) 
			targetHeight += r.height();
		Bitmap result = Bitmap.createBitmap(srcW, targetHeight, Bitmap.Config.ARGB_8888);
		Bitmap temp = null;
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT,  PorterDuff.Mode.CLEAR);
		
		int top = 0;
		
		for(int i=0; i<scaledParts.length; i++){

			//get scale matrix
			if(i==0 || i>=scaledParts.length-1)
				mat.setScale(1f, 1f);
			else
				mat.setScale(1f, factor);

			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(temp, 0, top, null);			
			top += temp.getHeight();
		}

		if(temp!=null && !temp.isRecycled())
			temp.recycle();
		System.gc();

		return result; 
	}
	
	/**
	 * Builds the same vertical layout as the vertical stretch, but the canvas is not cleared. Each
	 * piece's top offset advances by its computed scaled height, truncated into the int, not by
	 * the real height of the piece's bitmap.
	 */
	public Bitmap getPageFoldPicture(Bitmap src, RectF[] parts, float factor){
		
		int srcW = src.getWidth();
		int targetHeight = 0;

		/////prepare src rectangles
		Matrix mat = new Matrix();		
		RectF[] scaledParts = new RectF[parts.length];
		mat.setScale(1f, factor);
		for(int i=0; i<parts.length; i++){
			if(i==0 || i>=parts.length-1)
				mat.setScale(1f, 1f);			
			else
				mat.setScale(1f, factor);		
			RectF srcR = parts[i];
			RectF dstR = new RectF();
			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}
		
		for(RectF r : scaledParts) 
			targetHeight += r.height();
		Bitmap result = Bitmap.createBitmap(srcW, targetHeight, Bitmap.Config.ARGB_8888);
		Bitmap temp = null;
		Canvas canvas = new Canvas(result);
		
		int top = 0;
		
		for(int i=0; i<scaledParts.length; i++){

			//get scale matrix
			if(i==0 || i>=scaledParts.length-1)
				mat.setScale(1f, 1f);
			else
				mat.setScale(1f, factor);

			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(temp, 0, top, null);			
			top += scaledParts[i].height();
		}

		if(temp!=null && !temp.isRecycled())
			temp.recycle();
		System.gc();

		return result; 
	}


	/**
	 * Both controls are rebuilt on every call from the current imageRect, so this must follow
	 * setBitmap. The circle square is centred: a 1000x800 view gives Rect(400, 300, 600, 500).
	 */
	public void setStretchType(int type){		
		stretchType = type;
		notchControl = new CustomNotchControl(getContext(), imageRect, stretchType);
		circleControl = new CustomCircleControl(getContext(), 
				new Rect(getWidth()/2-customRadius/2, 
						getHeight()/2-customRadius/2, 
						getWidth()/2+customRadius/2, 
						getHeight()/2+customRadius/2), imageRect);
		invalidate();
	}
	
	public int getStretchType(){		
		return stretchType;		
	}
	
	public RectF getimgrect(){		
		return imageRect;		
	}

	/**
	 * Starts a StretchTask on the cached original, and the task's result replaces displayBitmap.
	 */
	public void setBuldgeFactor(float strength) {

		Bitmap bmp = cacheManager.getBitmapFromMemCache(imgori);

		new StretchTask().execute(bmp);
	}
	
	/**
	 * Returns the fitted original from the cache; getFinalBit returns the bitmap on screen.
	 */
	public Bitmap getResultBitmap(){
		return cacheManager.getBitmapFromMemCache(imgori);
	}
	
	public Bitmap getFinalBit(){
		return displayBitmap;
	}
	
	class StretchTask extends AsyncTask<Bitmap, Void, Bitmap>{

		/**
		 * Runs off the UI thread. It maps the circle centre into image coordinates, so a centre at
		 * (500, 400) with imageRect at (125, 100) gives (375, 300). It then returns the bitmap
		 * cached under the temp key.
		 */
		@Override
		protected Bitmap doInBackground(Bitmap... params) {

			Matrix mat = new Matrix();
			mat.setTranslate(-imageRect.left, -imageRect.top);			
			RectF rect = circleControl.getRect();
			float[] srcF = new float[]{rect.centerX(), rect.centerY()};
			mat.mapPoints(srcF);			

			return cacheManager.getBitmapFromMemCache(imgtmpname);
		}

		/**
		 * Runs on the UI thread, so the bitmap swap and redraw happen there.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			displayBitmap = result;
			invalidate();
			super.onPostExecute(result);
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event){
		switch (stretchType) {
		case bulge:
			if (circleControl != null)
				circleControl.dispatchTouchEvent(event);
			break;
		}		
		if(notchControl != null)
			notchControl.onTouch(event);
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view. The circle control
		// gets events only in bulge mode, while the notch control gets them whenever it exists.
		return true;
	}

	/**
	 * Drops any stretch and shows the cached fitted original again.
	 */
	public void resetOriginal() {
		displayBitmap = cacheManager.getBitmapFromMemCache(imgori);
		invalidate();
	}
	
	/**
	 * Feeds the stretched bitmap back through setBitmap. This fits it again into the 75% box,
	 * recomputes imageRect and baseMatrix, and makes it the new original for later stretches.
	 */
	public void saveChanges(){
		setBitmap(displayBitmap);
	}

	/**
	 * Turns the bounds rectangle and notch handles on or off and redraws.
	 */
	public void drawMarkers(boolean isMarker){
		this.isMarker = isMarker;
		invalidate();
	}

}
