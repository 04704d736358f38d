package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a fixed array of drawable resource ids. Position i in the list maps to imageResIds[i].
 */
public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.ImageViewHolder> {
    public Context context;
    public OnItemClickListener onItemClickListener;

    /**
     * The array is kept as given. Changing its length without notifying the adapter makes
     * getItemCount disagree with what is displayed.
     */
    public final int[] imageResIds;

    public FaceAdapter(Context context, int[] imageResIds1) {
        this.context = context;
        this.imageResIds = imageResIds1;
    }

    @Override
    public FaceAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(FaceAdapter .ImageViewHolder holder, int position) {
        com.bumptech.glide.b_2.d(context).a(imageResIds[position])
                .b(0.8f)
                .a(r0.j_2.a)
                .a(true)
                .e()
                .a(150, 150)
                .b()
                .b(R.drawable.no_image)
                .a(R.drawable.no_image)
                .a((ImageView) holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int imgResId);
    }

    public class  ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView1);
            // The listener field is read when the click happens, not when the holder is created.
            // Setting it later still takes effect, but it must be set before the first click.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder's current position together with the resource id at that
                    // index.
                    onItemClickListener.onItemClick(i(), imageResIds[i()]);
                }
            });
        }

    }
}
