package max.out.as.hologram.GalleryEdit;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import max.out.as.hologram.R;

/**
 * One row per folder: its name plus a thumbnail from one of its .jpg or .png files. Tapping a row
 * fills GalleryActivity.recyclerView_folder_item with that folder's images.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyViewHolder> {
    private ArrayList<File> folder_path = new ArrayList<>();
    private Context mContext;
    private Activity activity;
    File[] files;
    ArrayList<File> imagefiles;
    String prefix = ".jpg";
    int height;
    int width;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumb;
        public LinearLayout main;

        public MyViewHolder(View view) {
            super(view);
            main = (LinearLayout) view.findViewById(R.id.main);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            name = (TextView) view.findViewById(R.id.name);
        }
    }

    public FolderAdapter(Context mContext, ArrayList<File> folder_path,int width, int height) {
        this.mContext = mContext;
        this.folder_path = folder_path;
        this.height= height;
        this.width = width;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_1, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The folder is re-listed on every bind. Only names ending in ".jpg" or ".png" count, and
        // the match is case-sensitive. A folder that can't be listed counts as empty.
        files = folder_path.get(position).listFiles();
        imagefiles = new ArrayList<>();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(prefix) || files[i].getName().endsWith(".png")) {
                imagefiles.add(files[i]);
            }
        }
        // A folder with no matching file starts no Glide load, and its reused row shows no
        // thumbnail.
        if(imagefiles.size()>0) {
            // The thumbnail is the last match in listFiles() order. After create_item_data
            // reverses that order, it is the first image in the grid.
            Glide.with(mContext).load(imagefiles.get(imagefiles.size() - 1))
                    .centerCrop()
                    .placeholder(R.drawable.load)
                    .error(R.drawable.load)
                    .into(holder.thumb);
        } else {
            Glide.clear(holder.thumb);
            holder.thumb.setImageDrawable(null);
        }

        holder.name.setText(folder_path.get(position).getName());
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured as final at bind time and is used here when the row is
                // tapped.
                ShowImageAdapter showImageAdapter = new ShowImageAdapter(mContext, create_item_data(folder_path.get(position)));
                GalleryActivity.recyclerView_folder_item.setAdapter(showImageAdapter);

            }
        });
    }

    @Override
    public int getItemCount() {
        return folder_path.size();
    }

    /**
     * Returns the full paths of the folder's .jpg and .png files in reverse listFiles() order. For
     * example, [a.jpg, b.png] becomes [b.png, a.jpg]. A folder that can't be listed gives none.
     */
    public ArrayList<String> create_item_data(File path) {

        ArrayList<String> items = new ArrayList<>();
        File[] files = path.listFiles();
        ArrayList<File> fileList = new ArrayList<>();

        for (int j = 0; files != null && j < files.length; j++) {
            if (files[j].getName().endsWith(".jpg") || files[j].getName().endsWith(".png")) {// checking if it's a jpg or png
                fileList.add(files[j]);
            }
        }

        for ( int m=0;m<fileList.size();m++){
            items.add(fileList.get(m).toString());
        }
        Collections.reverse(items);
        return items;

    }

    @Override
    public long getItemId(int position) {

        // The item ID is just the adapter position.
        return position;
    }

}
