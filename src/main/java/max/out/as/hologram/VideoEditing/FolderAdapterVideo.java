/*
 * Binds a list of folders to rows that show each folder's name, its path, its number of .mp4 files
 * and a small thumbnail taken from the first of them. Every bind lists the folder again from disk.
 * Tapping a row stores that folder in the shared Main.folder_item_path and then opens Data_item,
 * which reads that field in onCreate, so the store has to come before startActivity.
 */
package max.out.as.hologram.VideoEditing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import max.out.as.hologram.Main;
import max.out.as.hologram.R;

public class FolderAdapterVideo extends RecyclerView.Adapter<FolderAdapterVideo.MyViewHolder> {
    private ArrayList<File> folder_path = new ArrayList<>();
    private Context mContext;
    String prefix = ".mp4";
    /**
     * files and videofiles are overwritten on every bind, so they hold only the data of the row
     * bound last.
     */
    File[] files;
    ArrayList<File> videofiles;
    private Activity activity;
    int height, width;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, item_count, path;
        public LinearLayout  main;
        public ImageView thumb;

        public MyViewHolder(View view) {
            super(view);
            main = (LinearLayout) view.findViewById(R.id.main);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            name = (TextView) view.findViewById(R.id.name);
            path = (TextView) view.findViewById(R.id.path);
            item_count = (TextView) view.findViewById(R.id.item_count);


        }
    }


    public FolderAdapterVideo(Context mContext,ArrayList<File> folder_path,int width,int height) {
        this.mContext = mContext;
        this.folder_path = folder_path;
        this.height=height;
        this.width=width;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_video, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        int count = 0;

        // The folder is listed again on every bind, so the count reflects what is on disk when the
        // row scrolls into view. A folder gone or unreadable lists nothing and counts 0.
        files=folder_path.get(position).listFiles();



        videofiles=new ArrayList<>();

        for (int i=0;files!=null && i<files.length;i++) {
            // prefix holds a suffix, and it is matched with endsWith, so the test is case
            // sensitive.
            if (files[i].getName().endsWith(prefix))
            {
                videofiles.add(files[i]);
            }
        }


        count=videofiles.size();
        Bitmap bitmap = null;
        // The thumbnail is decoded during every bind on the calling thread. It comes from the
        // first match in listFiles order, and that order is not guaranteed to be sorted.
        if(videofiles.size()>0) {
            Log.e("FILE Video", "" + videofiles.size());
            bitmap = ThumbnailUtils
                    .createVideoThumbnail(videofiles.get(0).toString(),
                            Thumbnails.MICRO_KIND);
        }
        holder.name.setText(folder_path.get(position).getName());
        holder.path.setText(folder_path.get(position).toString());
        holder.item_count.setText(""+count);
        // bitmap stays null for a folder with no matches or when decoding fails, and a null bitmap
        // clears any image left over from a recycled row.
        holder.thumb.setImageBitmap(bitmap);
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so a tap opens the folder that was
                // at that index at bind time.
                Main.folder_item_path=folder_path.get(position);
                Intent intent = new Intent(mContext,Data_item.class);
                // This flag lets startActivity work when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);


            }
        });

    }



    @Override
    public int getItemCount() {
        return folder_path.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the row index, so an item's id changes whenever the list is reordered.
        return position;
    }
}
