/*
 * Places four draggable horizontal dividers over an image rectangle and slices the rectangle at
 * them. Dividers exist only when the type passed in equals CustomTallView.tallver; for any other
 * type, drawing does nothing, touches are ignored and getImageParts returns null. onTouch feeds
 * single-pointer events to handleDragForHandler: DOWN picks the divider under the finger and MOVE
 * shifts it vertically by the change since the previous event. drawHandler paints each divider as
 * a line with an icon at both ends, and getImageParts cuts the image rectangle at the dividers'
 * centre lines.
 */
package evnonia.bodyshape.bodyeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import evnonia.bodyshape.bodyeditor.R;
import evnonia.bodyshape.bodyeditor.views.CustomTallView;

/**
 * 分割线拖动控制类
 *
 */
public class CustomNotchControl {
    // 自定义画笔
    private Paint ptline;
    //控制图标
    private Bitmap biupdown;
    //图片位置
    private RectF rectimg;
    // 当前点击Touch点x
    private float lasx;
    // 当前点击Touch点y
    private float lasy;

    // 移动的矩形小方块
    private RectF[] divarr;


    // 当前正在移动的矩形
    private RectF tmprect;
    // 控制类型，301 为垂直方向分割
    private int typetall;

    public CustomNotchControl(Context actctx, RectF rect, int tall) {
    	this.typetall = tall;
    	this.rectimg = rect;
        //加载控制图标
        biupdown = BitmapFactory.decodeResource(actctx.getResources(), R.drawable.h_cir);

        int w = actctx.getResources().getDisplayMetrics().widthPixels;

        // The icon is scaled to a square whose side is its own height times the screen width over
        // 1080; a 60-pixel icon on a 1440-pixel screen becomes 80x80.
        w = w * biupdown.getHeight() / 1080;

        biupdown = Bitmap.createScaledBitmap(biupdown, w ,w , true);

        //画笔
        ptline = new Paint();
        ptline.setStyle(Paint.Style.STROKE);
        ptline.setStrokeWidth(5);
        ptline.setColor(Color.parseColor("#E91E63"));

        if(this.typetall == CustomTallView.tallver ){ //横向 动
            // Each divider is a full-width band one icon tall, centred a fifth of the image height
            // below the previous one. For an image starting at top 0 with height 1000 and a
            // 60-pixel icon, the bands are centred at 200, 400, 600 and 800, and the first spans
            // 170 to 230.
            divarr = new RectF[4];
            //Rect 为imge 限界
            divarr[0] = new RectF();
            divarr[0].left = rect.left;
            divarr[0].top = rect.top +  rect.height()/5f - biupdown.getHeight() / 2;
            divarr[0].right = rect.right;
            divarr[0].bottom = rect.top + rect.height()/5f + biupdown.getHeight() / 2;


            divarr[1] = new RectF();
            divarr[1].left = rect.left;
            divarr[1].top = rect.top + rect.height()/5f*2 - biupdown.getHeight() / 2;
            divarr[1].right = rect.right;
            divarr[1].bottom =rect.top + rect.height()/5f*2 + biupdown.getHeight() / 2;


            divarr[2] = new RectF();
            divarr[2].left = rect.left;
            divarr[2].top = rect.top + rect.height()/5f*3 - biupdown.getHeight() / 2;
            divarr[2].right = rect.right;
            divarr[2].bottom =rect.top + rect.height()/5f*3 + biupdown.getHeight() / 2;
            
            
            divarr[3] = new RectF();
            divarr[3].left = rect.left;
            divarr[3].top = rect.top +rect.height()/5f*4 - biupdown.getHeight() / 2;
            divarr[3].right = rect.right;
            divarr[3].bottom = rect.top + rect.height()/5f*4 + biupdown.getHeight() / 2;

        }
    }



    /*************************** handle交互事件控制 ***************************/

    /**
     * 处理拖动移动
     *
     * @param event
     */
    public void handleDiverTouchMove(MotionEvent event) {

    	Log.d("touch", "move1");
    	if(this.typetall == CustomTallView.tallver ){ //横向 动 
    		 Log.d("touch", "move6");
    		//处理移动的区域
            this.tmprect.offset(0, event.getY() - lasy);
            // The band is moved first and then checked. If it would leave the image rectangle or
            // overlap another band, the same offset is subtracted again, so the band stays where
            // it was for this event.
            if (this.rectimg.contains(this.tmprect)) {
            	 Log.d("touch", "move8");
                //检查是否与其它的Rect相交
                for (RectF rect : this.divarr) {
                    // tmprect is one of the elements of divarr, so moving it moves the stored
                    // divider, and matching tops is how the loop skips the band being moved.
                    if (rect.top != tmprect.top) {
                        if(RectF.intersects(this.tmprect, rect)){
                            //减去移动的距离
                            this.tmprect.offset(0, -(event.getY() - lasy));
                            Log.d("touch", "move9");
                            break;
                        }
                    }
                }
            } else {
            	Log.d("touch", "move7");
                //减去移动的距离
                this.tmprect.offset(0, -(event.getY() - lasy));
            }
    	}
    }

    public void onTouch(MotionEvent event){
    	if(this.typetall == CustomTallView.tallver ){ //横向 动
    		handleDragForHandler(event);
    	}
    }
    

    private void handleDragForHandler(MotionEvent event) {
        try {
            // Events with more than one pointer are dropped. The count comes through reflection;
            // if that call throws, the error is printed and the event is handled as
            // single-pointer.
            Method method = MotionEvent.class.getMethod("getPointerCount");
            int count = (Integer) method.invoke(event);
            if (count > 1) {
                return;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }


        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            	Log.d("touch", "down");
                this.lasx = event.getX();
                this.lasy = event.getY();

                //确定点中的矩形
                handleDividerTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // tmprect is null when the last DOWN hit no band, so moves and lifts after such a
                // down do nothing.
                if (this.tmprect != null) {
                    handleDiverTouchMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.tmprect != null) {
                    handleDividerTouchUp(event);
                }
                break;
        }

        // lasx and lasy are refreshed after every event, so each MOVE offsets the band only by the
        // change since the previous event. A move that was undone still advances lasy, so the band
        // does not jump to catch up later.
        this.lasx = event.getX();
        this.lasy = event.getY();
    }

    /**
     * 检测是否点击按钮区域 处理点中哪一个矩形
     *
     * @param event
     */
    private void handleDividerTouchDown(MotionEvent event) {
        this.lasx = event.getX();
        this.lasy = event.getY();
        this.tmprect = null;
        // The first band in array order that contains the point is chosen.
        for (RectF rect : this.divarr) {
            if (rect.contains(this.lasx, this.lasy)) {
                this.tmprect = rect;
                Log.d("touch", "touch rect");
                break;
            }
        }
    }

    private void handleDividerTouchUp(MotionEvent event) {
    	
    	
    }
  

    /*************************** draw ***************************/

    public void drawHandler(Canvas canvas) {
        if (typetall == CustomTallView.tallver) {//垂直移动
        	  Log.e("stretch", "vertical");
            if (divarr != null) {
                for (RectF rect : divarr) {
                    canvas.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(),ptline);
                    // An icon is drawn at each end, vertically centred on the divider line and
                    // kept inside the band's left and right edges.
                    canvas.drawBitmap(biupdown,  rect.left, rect.centerY() - biupdown.getHeight() / 2, null);
                    canvas.drawBitmap(biupdown,   rect.right - biupdown.getWidth(), rect.centerY() - biupdown.getHeight() / 2, null);
                    Log.e("h",rect.width() +"    "+rect.height());
                }
            }
        }
    }

    /*************************** 分割剪裁 ***************************/

    /**
     * 按照分割位置取得图片的各部分区域
     *
     * @return
     */
    public RectF[] getImageParts() {
        //非301类型不分割
        if (this.typetall == CustomTallView.tallver ) {// 垂直
	    	RectF[] rects = new RectF[5];

	        // Five strips are returned top to bottom, split at the dividers' centre lines in array
	        // order, each spanning the full image width.
	        rects[0] = new RectF(rectimg.left,rectimg.top,rectimg.right,divarr[0].centerY());

	        rects[1] = new RectF(rectimg.left,divarr[0].centerY(),rectimg.right,divarr[1].centerY());

	        rects[2] = new RectF(rectimg.left,divarr[1].centerY(),rectimg.right,divarr[2].centerY());

	        rects[3] = new RectF(rectimg.left,divarr[2].centerY(),rectimg.right,divarr[3].centerY());
	        
	        rects[4] = new RectF(rectimg.left,divarr[3].centerY(),rectimg.right,rectimg.bottom);

	        Log.e("rect width picRect width",rects[0].width()+" "+rectimg.width());
	        return rects;
        }else{
        	return null;
        }
    }


}
