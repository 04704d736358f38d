/*
 * Backs a grid of colour cells. Each cell's background is a GradientDrawable filled with the
 * colour at that position and outlined in grey. The cell at selectedPosition gets a thicker pink
 * outline instead. setSelectedPosition only stores the index, so the caller must refresh the grid.
 */
package common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Grid of colour swatches; the chosen one is framed.
 */
public class TextColorAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;
    private int selectedPosition = -1;

    public TextColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sets a height of 40 dp in pixels; the width comes from the grid column.
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(colors[position]);
        // Converts the stroke width from dp to pixels: 4 dp for the chosen swatch and 1 dp for the
        // rest, which is 8 px versus 2 px at density 2.0.
        swatch.setStroke((int) ((position == selectedPosition ? 4 : 1) * density),
                position == selectedPosition ? Color.parseColor("#FF4081") : Color.GRAY);
        cell.setBackground(swatch);
        return cell;
    }
}
