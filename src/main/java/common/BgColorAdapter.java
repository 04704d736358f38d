package common;

import android.content.Context;

/**
 * Colour swatches, as TextColorAdapter shows them.
 */
public class BgColorAdapter extends TextColorAdapter {
    public BgColorAdapter(Context context, int[] colors) {
        // Adds nothing to TextColorAdapter; the colours are shown as given.
        super(context, colors);
    }
}
