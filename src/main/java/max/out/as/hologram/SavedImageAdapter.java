/*
 * Binds a shared list of Model entries to grid cells. Each image is loaded from its file path with
 * Glide, and a check mark follows the model's selected flag. Selection mode lives in static fields
 * of SavedImages: a long press turns it on and enables that screen's delete button, and after that
 * taps toggle each model's flag. Outside that mode a tap stores the path and position in Main's
 * static fields and opens ShowImage. The list is held by reference, so flags changed here are the
 * ones SavedImages reads when it deletes.
 */
package max.out.as.hologram;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SavedImageAdapter extends RecyclerView.Adapter<SavedImageAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Model> mImagesList = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView,selected;
        public CardView base;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            selected = (ImageView) view.findViewById(R.id.check);
            base = (CardView) view.findViewById(R.id.base);
        }
    }


    public SavedImageAdapter(Context context, ArrayList<Model> imagesList) {
        this.mContext = context;
        // The caller's list is stored, not copied, so selection changes made through this adapter
        // show up in the caller's list.
        this.mImagesList = imagesList;
    }

    /* Now we have to inflate the view and return the MyViewHolder */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_image, parent, false);

        return new MyViewHolder(itemView);
    }

    /* This method acts as a replacement for the getView() method of Adapter.
     * So here we can get the particular item from the ArrayList and bind it to the view */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Get the data model based on position
        final String path = mImagesList.get(position).getPath();

        // Glide loads the file asynchronously into the cell and shows the load drawable both while
        // loading and when the file can't be decoded.
        Glide.with(mContext)
                .load("file://" + path)
                .centerCrop()
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(holder.imageView);
        // A reused cell shows the check of the model it now holds.
        holder.selected.setImageResource(mImagesList.get(position).isSelected() ? R.drawable.selected_image : 0);

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
                final Animation animZoomout = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);

                // Only the first long press enters selection mode: it animates the card and makes
                // the delete button clickable. Later long presses start no animation.
                if(SavedImages.multi_selection_enable==false)
                {
                    holder.base.startAnimation(animation);
                    SavedImages.delete_selected_item.setClickable(true);
                    SavedImages.delete_selected_item.setImageResource(R.drawable.delete);
                    SavedImages.multi_selection_enable=true;
                }

                // The listener chains zoom_out after zoom_in finishes. It is attached to the new
                // animation object on each long press, and startAnimation runs on a later frame,
                // so attaching it after the start still catches the end.
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        holder.base.startAnimation(animZoomout);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Returning false leaves the long press unconsumed, so releasing still delivers a
                // click. Since the mode is now on, that click toggles this same cell's selection.
                return false;
            }
        });


        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(SavedImages.multi_selection_enable==true)
                {
                    // Flips the model's flag and the cell's check icon together, so rebinding the
                    // cell later shows the same state.
                    if(mImagesList.get(position).isSelected())
                    {
                        holder.selected.setImageResource(R.drawable.un_selected_image);
                        mImagesList.get(position).setSelected(false);

                    }else
                    {
                        holder.selected.setImageResource(R.drawable.selected_image);
                        mImagesList.get(position).setSelected(true);

                    }
                }
                else
                {
                    try
                    {

                        // ShowImage reads the chosen image from these Main static fields, so they
                        // are set before the activity is started.
                        Main.image_path_position=position;
                        Main.path_image=mImagesList.get(position).getPath();
                        Toast.makeText(mContext, ""+Main.path_image, Toast.LENGTH_SHORT).show();

                        Intent intent  = new Intent(mContext,ShowImage.class);
                        // NEW_TASK lets startActivity work even when the stored context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent)
                        ;
                    }catch(Exception x){}
                }

            }
        });
    }

    /* Returns the size of the image list. */
    @Override
    public int getItemCount() {
        return mImagesList.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The item id is simply the position, so it changes whenever the list is reordered.
        return position;
    }
}
