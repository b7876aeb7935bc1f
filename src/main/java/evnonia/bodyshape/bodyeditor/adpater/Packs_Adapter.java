/*
 * Shows a row of pack stickers read from the assets packs folder and marks the last tapped one.
 * Each bind sizes the views from the screen against a 1080x1920 reference, loads the asset image
 * with Glide, and shows the top overlay only on the row whose position equals pos. A tap records
 * the position and decodes the same asset into a bitmap. It hands that bitmap to the hosting
 * Edit_SixPack activity as a new sticker, then rebinds every row so that only the new selection
 * carries the overlay.
 */
package evnonia.bodyshape.bodyeditor.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.InputStream;

import evnonia.bodyshape.bodyeditor.Edit_SixPack;
import evnonia.bodyshape.bodyeditor.R;
import evnonia.bodyshape.bodyeditor.sticker.RoundedImageView;

public class Packs_Adapter extends RecyclerView.Adapter<Packs_Adapter.MyViewHolder> {

    Context mContext;
    String[] packs;
    /**
     * Index of the last tapped item. NO_POSITION matches no position, so no overlay shows until a
     * tap.
     */
    int pos = RecyclerView.NO_POSITION;

    public Packs_Adapter(Context context, String[] packs) {
        this.mContext = context;
        this.packs = packs;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_adapter, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        int h = mContext.getResources().getDisplayMetrics().heightPixels;

        // On a 1080x1920 screen the overlay and background views are 140x140 with 10-pixel top and
        // bottom margins, and the image inside them is 125x125 and centered. Other screens scale
        // each axis separately.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w*140/1080,h*140/1920);
        params.setMargins(0,h*10/1920,0,h*10/1920);

        holder.top_img.setLayoutParams(params);
        holder.bg_img.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(w*125/1080,h*125/1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.img.setLayoutParams(params);

        Glide.with(mContext).load(Uri.parse("file:///android_asset/packs/" + packs[position])).into(holder.img);

        holder.bg_img.setVisibility(View.VISIBLE);

        if (pos == position) {
            holder.top_img.setVisibility(View.VISIBLE);
        } else {
            holder.top_img.setVisibility(View.GONE);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pos = position;
                // The context is cast to Edit_SixPack, so this tap handler works only when the
                // adapter was created with that activity. If opening or decoding the asset throws,
                // the exception is caught and no sticker is added, but pos has already changed, so
                // the overlay still moves.
                try (InputStream is = mContext.getAssets().open("packs/"+packs[position])) {
                    Bitmap b = BitmapFactory.decodeStream(is);
                    ((Edit_SixPack) mContext).addStickerView(b);
                } catch (Exception e) {e.toString();}

                // A full rebind is what hides the overlay on the previously selected row.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return packs.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView img;
        public ImageView top_img,bg_img;
        RelativeLayout main_lay;
        public MyViewHolder(View itemView) {
            super(itemView);

            main_lay=itemView.findViewById(R.id.main_lay);
            img=itemView.findViewById(R.id.img);
            top_img=itemView.findViewById(R.id.top_img);
            bg_img=itemView.findViewById(R.id.bg_img);
        }
    }
}
