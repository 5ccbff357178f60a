/*
 * Binds a list of video file paths to grid cells, each showing a Glide thumbnail and the duration
 * read from the file's metadata. Tapping a thumbnail reads the video's width and height. A video
 * whose sides differ is stored in Main.video_file and opened in TrimVideo; one with equal sides
 * gets a toast instead. RecyclerView reuses cells, so each bind resets the duration text and the
 * click listener for the new item.
 */
package max.out.as.hologram.VideoEditing;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import max.out.as.hologram.Main;
import max.out.as.hologram.R;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor's argument, and the adapter keeps that
     * same list object.
     */
    private  ArrayList<String> mImagesList = new ArrayList<String>();
    File file_path = new File(Environment.getExternalStorageDirectory() + "/video_square/video/");
    /**
     * Set only by height_width.
     */
    int width, height;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView time;
        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            time = (TextView) view.findViewById(R.id.time);
        }
    }

    public VideoAdapter(Context context, ArrayList<String> imagesList) {
        this.mContext = context;
        this.mImagesList = imagesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String path = mImagesList.get(position);
        // loading video thumbnail using Glide library
        Glide.with(mContext).load("file://" + path)
                .centerCrop().placeholder(R.drawable.load)
                .error(R.drawable.load).into(holder.imageView);

        // Cleared first, so a recycled cell shows no other video's duration.
        holder.time.setText("");
        try{
            // Duration metadata is a millisecond string. If it is missing or can't be read, the
            // exception is swallowed and the time text stays empty.
            MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
            retriever1.setDataSource(path);
            String duration = retriever1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever1.release();
            // For example, "125000" gives 2:05.
            String video_time = stringForTime(Integer.parseInt(duration));
            holder.time.setText(video_time);

        }catch (Exception e){}


     // Setting the listener on each bind replaces the one left from the cell's previous item.
     holder.imageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try{
                Log.e("PROGRESS" , "CLICKED");
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String video_width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String video_height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                retriever.release();
                // Metadata strings become numbers for the square check. For example, 1920 and 1080
                // differ, so that video opens in TrimVideo.
                double videoWidth = Integer.valueOf(video_width);
                double videoHeight = Integer.valueOf(video_height);


                // Equal width and height counts as already square, and such videos are refused. If
                // either dimension is missing, Integer.valueOf throws and a toast says so.
                if (videoWidth == videoHeight){
                    Toast.makeText(mContext,"Try again ! This video is already square.",Toast.LENGTH_LONG).show();
                }else {
                    try {
                        Main.video_file = path;
                        Intent in= new Intent(mContext,TrimVideo.class);
                        // NEW_TASK lets startActivity work when mContext is not an Activity.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(in);

                    } catch (Exception e) {
                        Log.e("EXCEPTION ",""+e);
                    }


                }
            }catch (Exception e){
                // Any failure reading the file or its size ends here.
                Toast.makeText(mContext,"Try again ! This video can't be read.",Toast.LENGTH_LONG).show();
            }
         }
     });
    }
    @Override
    public int getItemCount() {
        return mImagesList.size();
    }
    private String stringForTime(int timeMs) {

        // Unlike TrimVideo's formatter, minutes under an hour get no leading zero. 65,000 ms gives
        // 1:05, and 3,725,000 ms gives 1:02:05.
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%d:%02d", minutes, seconds).toString();
        }
    }
    public static void Load_Binary(Context context){
        // Asks the shared FFmpeg instance to load its binary and ignores every outcome, including
        // an unsupported device.
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onFailure() {}

                @Override
                public void onSuccess() {}

                @Override
                public void onFinish() {}
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device

        }
    }

    /**
     * Throws if the width or height metadata is absent, because Integer.valueOf gets null; the
     * retriever is released first.
     */
    public void height_width(String path) throws java.io.IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String video_width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String video_height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        retriever.release();
        width = Integer.valueOf(video_width);
        height = Integer.valueOf(video_height);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }


}
