/*
 * Shows remote GIFs from a list of CustomGifData in a grid. Binding loads each image straight from
 * getGif_path with Glide. A tap runs save_gif, whose AsyncTask copies the URL's bytes to a file on
 * a background thread and then reports the outcome in a toast on the main thread.
 */
package max.out.as.hologram;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The search results' GIFs in FetchJson's grid. Choosing one stores it in Main.path_temp as
 * <id>.gif, where the GIF strips of the other screens list it.
 */
public class LiveGifAdapter extends RecyclerView.Adapter<LiveGifAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Held by reference; getItemCount and binding read it directly, so it must not change without
     * notifying the adapter.
     */
    ArrayList<CustomGifData> mList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public LiveGifAdapter(Context context, ArrayList<CustomGifData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CustomGifData data = mList.get(position);
        // getGif_path is a URL here, fetched over the network once for the preview and again for
        // the download.
        Glide.with(mContext).load(data.getGif_path())
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_gif(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Downloads the GIF off the main thread; the toast tells how it went.
     */
    public void save_gif(final CustomGifData data) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Made on every download in case the folder is gone; mkdirs returning false
                // because it already exists is ignored.
                Main.path_temp.mkdirs();
                // Named by the GIF's id, so choosing the same GIF again overwrites the earlier
                // file instead of adding a second copy.
                File file = new File(Main.path_temp, data.getGif_id() + ".gif");
                try {
                    InputStream in = new URL(data.getGif_path()).openStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buff = new byte[1024];
                    int read;
                    try {
                        // Copies in 1 KB chunks until read returns -1 at end of stream; a
                        // 2500-byte GIF takes writes of 1024, 1024 and 452 bytes.
                        while ((read = in.read(buff)) > 0) {
                            out.write(buff, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    return true;
                } catch (Exception e) {
                    // Any failure, including a connection broken midway, removes the partial file
                    // so no truncated GIF is left behind.
                    file.delete();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                // onPostExecute runs on the main thread, which Toast needs; the boolean from
                // doInBackground picks the text.
                Toast.makeText(mContext, saved ? "Gif added" : "Error ! Please try again.", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}
