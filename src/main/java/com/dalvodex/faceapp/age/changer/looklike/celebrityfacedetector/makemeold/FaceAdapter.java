/*
 * Shows a fixed array of drawable resource ids as a list of thumbnails with one selectable item. A
 * click on a row reports its position and resource id to the registered listener, stores that
 * position as the selection and redraws every row. Binding marks only the row whose position
 * matches as selected, and clearSelection resets the selection to none.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.ImageViewHolder> {
    public Context context;
    public OnItemClickListener onItemClickListener;
    /**
     * NO_POSITION means no item is selected, so no row matches it during binding.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Positions index straight into this array, which also sets the item count.
     */
    public final int[] imageResIds;

    public FaceAdapter(Context context, int[] imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
    }

    @Override
    public FaceAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(FaceAdapter .ImageViewHolder holder, int position) {
        // Every bind resets the selected state, so a recycled view never keeps the highlight of
        // its previous row.
        holder.imageView.setSelected(position == selectedPosition);
        // Thumbnails are requested at 150x150 and kept in the disk cache but not the memory cache.
        // A thumbnail at 0.8 of that size is loaded first, and the no_image drawable shows while
        // loading and when loading fails.
        Glide.with(context).load(imageResIds[position])
                .thumbnail(0.8f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .override(150, 150)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Nothing is selected afterwards; the list redraws.
     */
    public void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int imgResId);
    }

    public class  ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener has to be set before any click, since it is called without a
                    // check; it gets the position and the resource id at that position.
                    onItemClickListener.onItemClick(getAdapterPosition(), imageResIds[getAdapterPosition()]);
                    selectedPosition = getAdapterPosition();
                    // The whole list is redrawn so that both the old and the new selected rows
                    // update.
                    notifyDataSetChanged();
                }
            });
        }

    }
}
