/*
 * Feeds a grid of image thumbnails from a list of path or URL strings. getView sizes each cell
 * from the screen width so that three cells fit a row, and asks Glide to load the string as a
 * center-cropped bitmap. When the bitmap arrives it passes through getMask, which cuts it to the
 * shape of the photo_bg mask resource before it is shown. getCount follows the list size, while
 * getItem and getItemId both return the position itself rather than the stored string.
 */
package evnonia.bodyshape.bodyeditor.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;

import evnonia.bodyshape.bodyeditor.R;

public class GalleryAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    private Context mContext;
    private ArrayList<String> image;

    public GalleryAdapter(Context c, ArrayList<String> myimage) {
        mContext = c;
        this.image = myimage;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.image = myimage;
    }

    public int getCount() {
        return image.size();
    }


    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // Builds the masked thumbnail view for each gallery item
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.gallery_adapter, null);
        ImageView img = vi.findViewById(R.id.image);
        img.setScaleType(ImageView.ScaleType.FIT_XY);

        // Every size scales from a 1080-pixel-wide reference. On a 1080 screen m is 12 and m2 is
        // 4, so each square cell is 360 - 24 = 336 pixels, with 12-pixel margins on three sides
        // and 4 below. The padding p below comes to 2 pixels.
        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        int m = w*12/1080;
        int m2 = w*4/1080;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w/3 - m*2 , w/3 - m*2);
        params.setMargins(m,m,m,m2);
        img.setLayoutParams(params);

        int p = w*2/1080;
        img.setPadding(p,p,p,p);

        String url = image.get(position);
        // Overriding setResource routes the loaded bitmap through getMask before it is set on the
        // view.
        Glide.with(img.getContext()).load(url)
                .asBitmap().centerCrop().into(new BitmapImageViewTarget(img) {
            @Override
            protected void setResource(Bitmap resource) {
                img.setImageBitmap(getMask(resource));
            }
        });
        return vi;
    }

    Bitmap getMask(Bitmap userimageBitmap) {

        Bitmap maskBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.photo_bg);

        // The mask is scaled to the same cell size that getView computes, so the result matches
        // the ImageView's layout size.
        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        int m = w*12/1080;

        maskBitmap = Bitmap.createScaledBitmap(maskBitmap, w/3 - m*2 , w/3 - m*2, true);
        Bitmap result = Bitmap.createBitmap(maskBitmap.getWidth(),
                maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(result);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The user image is drawn first, unscaled, at the top-left corner. DST_IN then keeps those
        // pixels only where the mask has alpha, weighted by that alpha, so transparent parts of
        // the mask become transparent in the result.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mCanvas.drawBitmap(userimageBitmap, 0, 0, null);
        mCanvas.drawBitmap(maskBitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);

        return result;
    }
}
