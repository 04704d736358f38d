/*
 * Binds a list of AppItem entries to a RecyclerView. onCreateViewHolder inflates one row and
 * caches its icon and name views in AppViewHolder. onBindViewHolder fills those views from the
 * entry at that position and sets a click handler that opens the entry's link. The adapter keeps
 * the list reference it was given, so changes to that list show only after the caller notifies the
 * adapter.
 */
package adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.R;

import java.util.ArrayList;

import models.AppItem;

/**
 * The more-apps grid: each app's icon and name; a tap opens its store link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private final Context context;
    private final ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.s_applist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        // The no_image drawable shows while the icon loads and stays there if loading fails.
        Glide.with(context).load(app.getIconUrl()).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_VIEW lets the system pick the handler for the link; when no activity
                    // can handle it, the catch shows a toast instead of crashing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
