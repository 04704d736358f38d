/*
 * Backs a grid where each cell draws the text "Abc" in the font loaded from the asset path at that
 * position. setSelectedPosition only stores the index, so the caller must refresh the grid to move
 * the highlight. The initial value of -1 highlights no cell.
 */
package common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid of font samples, one cell per font file in the assets, in the order given; the chosen one
 * is highlighted.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontAssetPaths;
    private int selectedPosition = -1;

    public FontAdapter(Context context, String[] fontAssetPaths) {
        this.context = context;
        this.fontAssetPaths = fontAssetPaths;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return fontAssetPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontAssetPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so every property below is set on each call; skipping one
        // would leave the value from the font the cell showed before.
        TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts a 48 dp cell height to pixels; for example, density 3.0 gives 144 px.
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(20);
        cell.setText("Abc");
        // createFromAsset reads the font file again on every bind and throws if the path is not
        // among the assets.
        cell.setTypeface(Typeface.createFromAsset(context.getAssets(), fontAssetPaths[position]));
        cell.setTextColor(position == selectedPosition ? Color.WHITE : Color.BLACK);
        cell.setBackgroundColor(position == selectedPosition ? Color.parseColor("#3F51B5") : Color.TRANSPARENT);
        return cell;
    }
}
