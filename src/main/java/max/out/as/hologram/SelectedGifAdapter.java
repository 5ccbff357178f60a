/*
 * Binds the shared Main.selected_image_list as a strip of local GIF thumbnails. It reads that
 * static list on every count and bind, so changes to the list need a notify call. A tap stores the
 * path in Main.gif_path and hands it to the overlay returned by gif_view. Subclasses override
 * gif_view to read their own screen's static view instead of the constructor's.
 */
package max.out.as.hologram;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The strip of the GIFs in Main.selected_image_list. A tap makes one Main.gif_path and shows it in
 * the screen's overlay view.
 */
public class SelectedGifAdapter extends RecyclerView.Adapter<SelectedGifAdapter.MyViewHolder> {

    Context mContext;
    /**
     * May be null, as both subclasses pass null and supply the view through gif_view.
     */
    PlayGifView gifImageView;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public SelectedGifAdapter(Context context, PlayGifView gifImageView) {
        this.mContext = context;
        this.gifImageView = gifImageView;
    }

    /**
     * The overlay view; read at tap time, as the screens find it after building the strip.
     */
    PlayGifView gif_view() {
        return gifImageView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Final so the listener keeps this row's path, which is read once at bind time.
        final String path = Main.selected_image_list.get(position);
        Glide.with(mContext).load(new File(path)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first, so Main.gif_path names the chosen GIF even if the overlay fails to
                // load it.
                Main.gif_path = path;
                // The overlay must exist by the time of the tap, as it is used here without a null
                // check.
                gif_view().setImage(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Main.selected_image_list.size();
    }
}
