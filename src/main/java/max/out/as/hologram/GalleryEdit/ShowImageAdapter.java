/*
 * Backs a grid of image files given as path strings. onCreateViewHolder sizes each cell from the
 * grid's width, and onBindViewHolder loads the file with Glide, cropped to the cell. Each cell's
 * tap stores its path in Main.selected_image_from_gallery before starting Edit_Image, which takes
 * its input from there. The list is held by reference, so changes to it show only after the
 * adapter is notified.
 */
package max.out.as.hologram.GalleryEdit;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import max.out.as.hologram.Edit_Image;
import max.out.as.hologram.Main;
import max.out.as.hologram.R;

/**
 * A folder's pictures in GalleryActivity's grid; a tap opens Edit_Image on that picture.
 */
public class ShowImageAdapter extends RecyclerView.Adapter<ShowImageAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Absolute file paths, one per cell, in display order.
     */
    private ArrayList<String> mImagesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public ShowImageAdapter(Context context, ArrayList<String> imagesList) {
        this.mContext = context;
        this.mImagesList = imagesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);
        // Each cell fills its column and is as tall as it is wide: a third of the grid's width.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener captures this cell's path; a recycled holder gets a fresh
        // listener on each bind, replacing the old one.
        final String path = mImagesList.get(position);
        // The same load drawable is shown while decoding and when the file cannot be read, so a
        // broken file leaves a placeholder cell.
        Glide.with(mContext).load(new File(path))
                .centerCrop()
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity, as the editor takes the picture from this static field
                // and not from the intent.
                Main.selected_image_from_gallery = path;
                mContext.startActivity(new Intent(mContext, Edit_Image.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImagesList.size();
    }
}
