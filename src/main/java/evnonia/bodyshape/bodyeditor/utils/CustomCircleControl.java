/*
 * Draws a resizable, movable circle with a drag handle over an image, and turns touches into
 * changes of one Matrix. init places a rectangle of the given circle's size near the screen
 * centre. draw maps its corner and centre points through the matrix on each frame and caches the
 * values that touch handling reads, so draw must run before touches are handled.
 * dispatchTouchEvent either translates the matrix, keeping the centre inside the screen rectangle,
 * or scales it about the centre within minsize and maxsize.
 */
package evnonia.bodyshape.bodyeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import evnonia.bodyshape.bodyeditor.R;

public class CustomCircleControl {
    private Rect rectcir;
    private Paint paintobj;
    private Paint paintbor;
    private RectF recrdrag;
    //控制拖拉点图片
    private Bitmap bicon;
    //控制图标的宽和高
    private float flconwid;
    private float flconhei;

    private boolean isdrawcon = true;
    /**
     * Cumulative scale applied so far, kept between minsize and maxsize.
     */
    private float stickersize = 1.0f;
    private float lasx ;
    private float lasy ;
    /**
     * iscon marks a gesture that scales and ismove one that drags; each ACTION_DOWN sets only one
     * of them.
     */
    private boolean iscon;
    private boolean ismove;
    //初始*点信息   包含center x,y
    private float[] floriginptarr;
    //trans*点信息  bicon对应取得的点坐标,旋转后，自动更新
    private float[] ptarr;
    //拖拉图标y坐标
    private float fldrag;
    private RectF imgrect;

    public static final float maxsize = 3.2f;

    private Matrix tmpmat;//绘图和触摸都是作用此Matrix

    private Context actctx;
    private RectF originrect;
    private RectF rectcon;

    float px;
    float py;


    public CustomCircleControl(Context context,Rect rectCircle,RectF screenrect) {
        this.actctx = context;
        this.rectcir=rectCircle;
        this.imgrect = screenrect;
        init();
    }


    private void init() {


        paintobj = new Paint();
        paintobj.setAntiAlias(true);
        paintobj.setFilterBitmap(true);
        paintobj.setStyle(Paint.Style.STROKE);
        paintobj.setStrokeWidth(4);
        paintobj.setColor(actctx.getResources().getColor(R.color.top_bar));

        paintbor = new Paint(paintobj);
        paintbor.setColor(actctx.getResources().getColor(R.color.top_bar));
        paintbor.setShadowLayer(CustomScreenUtil.dip2px(actctx, 2.0f), 0, 0, Color.parseColor("#ea3867"));

        bicon = BitmapFactory.decodeResource(actctx.getResources(), R.drawable.h_cir);

        //宽和高
        flconwid = bicon.getWidth();
        flconhei = bicon.getHeight();

        stickersize = 1.0f;

        try {
            px = rectcir.width();
            py = rectcir.height();
            // The array holds five points: the top-left, top-right and bottom-right corners, a
            // fourth point at the icon's height on the left edge, and the centre. Touch code reads
            // the centre back as ptarr[8] and ptarr[9].
            floriginptarr = new float[] { 0, 0, 
                                          px, 0,
                                          px, py ,
                                          0, bicon.getHeight(),
                                           rectcir.width()/2f, rectcir.height()/2f };
            //用来判断是否点中可移动区域
            originrect = new RectF(0, 0, px, py);
            //trans
            ptarr = new float[10];
            rectcon = new RectF();

            //初始化原始点
            tmpmat = new Matrix();

            // Both axes of the starting offset use the display width. With a 1080-pixel-wide
            // display and a 300x300 rectangle, the shape starts at (390, 390).
            tmpmat.postTranslate((CustomScreenUtil.getDisplayWidthPixels(actctx)-rectcir.width())/2f, (CustomScreenUtil
                    .getDisplayWidthPixels(actctx)-rectcir.height())/2f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Matrix getMarkMatrix() {
        return tmpmat;
    }

    /**
     * 将floriginptarr数组的数新给ptarr,并转换
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        if (rectcir != null && tmpmat != null) {
            //数组拷贝  ----相当于初始化为矩阵相乘 ，mapRect(rectcon, originrect)将画布旋转缩放后更新原始按钮区域
            tmpmat.mapPoints(ptarr, floriginptarr);
            tmpmat.mapRect(rectcon, originrect);

            if (isdrawcon) {
               // The circle fits the mapped span from top-left to bottom-right, so its radius is
               // half that span's width. getRect returns this rectangle and is null until the
               // first draw with the controller shown.
               recrdrag = new RectF(ptarr[0], ptarr[1], ptarr[4], ptarr[5]);
                canvas.drawCircle(recrdrag.centerX(), recrdrag.centerY(), recrdrag.width()/2, paintobj);
                //控制图标的y坐标，用于判断是否点中控制图标
                fldrag = recrdrag.bottom - recrdrag.height()/2;

                canvas.drawBitmap(bicon, ptarr[4] - flconwid / 2, recrdrag.bottom - recrdrag.height()/2, paintbor);
            }
        }
    }
   

    public void setShowDrawController(boolean bl){
    	this.isdrawcon =  bl;
    }

    /**
     * 判断是否点中controller
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isInController(float x, float y) {
        //四周扩大20个像素作为点击区域
        RectF turnRect = new RectF(ptarr[4] - flconwid / 2 - 20, fldrag
                - flconhei / 2 - 20, ptarr[4] + flconwid / 2 + 20, fldrag
                + flconhei / 2 + 20);

        // The hit box is the icon size centred on the right-hand point at height fldrag, grown by
        // 20 pixels on each side; a 60-pixel icon gives a 100-pixel square.
        return turnRect.contains(x, y);
    }

    /**
     * 处理控制按钮
     *
     * @param event event
     */
    public void dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //顺序不能错动
                if (!isInController(x, y) && rectcon.contains(x, y)) {
                    lasy = y;
                    lasx = x;
                    ismove = true;
                    break;
                }
                // Any down that does not start a drag starts scaling, including one that lands
                // outside both the controller and the shape.
                iscon = true;
                lasy = y;
                lasx = x;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lasx = 0;
                lasy = 0;
                iscon = false;
                ismove = false;
                return;
            default:
                return;
        }
        // DOWN and MOVE both break out of the switch and reach this point; UP and CANCEL reset the
        // state and return before it.
        if (iscon) {
            //获取图形中心点到点击按钮的斜线长度
            float nowLenght = caculateLength(ptarr[0], ptarr[1]);
            //获取图形中心点到旋转按钮当前触摸点的长度
            float touchLenght = caculateLength(event.getX(), event.getY());
            //两个长度之差
            float nowsc = (float) Math.sqrt((nowLenght - touchLenght) * (nowLenght - touchLenght));
            if (nowsc > 0) {
                //获取缩放的大小
                float scale = touchLenght / nowLenght;
                // The scale is the touch's distance from the centre divided by the top-left
                // corner's distance from the centre. With the corner 100 pixels out and the touch
                // at 120, scale is 1.2 and stickersize goes from 1.0 to 1.2. That is inside the
                // 0.6 to 3.2 range, so the matrix grows about the centre; a step that would leave
                // the range is skipped.
                float nowsc2 = scale * stickersize;
                if (nowsc2 >= minsize && nowsc2 <= maxsize) {
                    tmpmat.postScale(scale, scale, ptarr[8], ptarr[9]);
                    stickersize = nowsc2;
                }
            }
            lasx = x;
            lasy = y;

        } else if (ismove) {
            float cX = x - lasx;
            float cY = y - lasy;
            iscon = false;

            // Moves of 2 pixels or less are ignored. When a move is refused or too small, lasx and
            // lasy stay put, so the offset keeps growing until it can be applied.
            float r =(float) Math.sqrt(cX * cX + cY * cY);
            if (r > 2 ) {
                if (canStickerMove(cX, cY)) {
                    tmpmat.postTranslate(cX, cY);
                    lasx = x;
                    lasy = y;
                    return;
                }

            }
        }
    }




    private boolean canStickerMove(float cx,float cy){

        // Only the shifted centre is tested, so the circle's edges may pass outside imgrect.
        return imgrect.contains(ptarr[8] + cx, ptarr[9] + cy);
    }
    /**
     * 得到两点间的长度
     *
     * @param x
     * @param y
     * @return
     */
    private float caculateLength(float x, float y) {
        float xl = x - ptarr[8];
        float yl = y - ptarr[9];
        return (float) Math.sqrt(xl * xl + yl * yl);
    }



    public RectF getRect() {
        return this.recrdrag;
    }


    public static final float minsize = 0.6f;




    /**
     *  删除回调接口
     */
    public interface OnStickerDeleteListener {
        void onDelete();
    }

}
