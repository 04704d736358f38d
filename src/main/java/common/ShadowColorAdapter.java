package common;

import android.content.Context;

/**
 * Colour swatches, as TextColorAdapter shows them.
 */
public class ShadowColorAdapter extends TextColorAdapter {
    public ShadowColorAdapter(Context context, int[] colors) {
        super(context, colors);
    }
}
