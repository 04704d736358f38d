/*
 * Drives the text tool and its stickers under Robolectric: addText opens AddTextActivity and types
 * the text, choose picks one entry of a style grid, and touch sends single events to a sticker.
 * The first test covers refused empty text and cancelling. The second styles a text and reads the
 * finished picture from the static SharedImageState. It then takes a photo through TestSupport,
 * hands that picture to FaceMorphActivity twice, and checks the stickers added, which one is
 * active, and that a tap on a moved sticker's corner removes it.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.SharedImageState;
import sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
    private static AddTextActivity addText(String text) {
        AddTextActivity screen = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // Runs the work that setup posted to the main looper before the text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edittext)).setText(text);
        return screen;
    }

    private static void choose(AddTextActivity screen, int tool, int grid, int position) {
        // The tool button is clicked before its grid item is chosen, and the position is also
        // passed as the item id.
        screen.findViewById(tool).performClick();
        GridView view = screen.findViewById(grid);
        view.performItemClick(null, position, position);
    }

    private static void touch(StickerView sticker, int action, float x, float y) {
        // Down and event times are 0 with no meta state; each call sends one event, so a gesture
        // takes several calls.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void emptyTextIsRefusedAndCloseCancels() {
        AddTextActivity screen = addText("");
        screen.findViewById(R.id.done).performClick();
        assertEquals("Please Enter Something !!", ((EditText) screen.findViewById(R.id.edittext)).getError().toString());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void styledTextBecomesAStickerThatCanBeSelectedAndDeleted() {
        AddTextActivity screen = addText("Hello");
        choose(screen, R.id.text_font, R.id.fontGV, 1);
        choose(screen, R.id.text_color, R.id.colorGV, 2);
        choose(screen, R.id.text_shadow, R.id.shGV, 4);
        choose(screen, R.id.text_bg, R.id.bgGV, 5);
        screen.findViewById(R.id.text_opacity).performClick();
        ((SeekBar) screen.findViewById(R.id.seek_opacity)).setProgress(128);
        screen.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(128, SharedImageState.opacity);
        Bitmap text = SharedImageState.image;
        // The chosen background (yellow) fills the picture behind the text.
        assertEquals(Color.YELLOW, text.getPixel(1, 1));

        FaceMorphActivity morph = TestSupport.takePhoto(TestSupport.homeWithModels());
        ViewGroup stickers = morph.findViewById(R.id.txt_stkr_rel);
        // Request code 1111 with no data Intent: the picture reaches the screen through
        // SharedImageState, which was filled when done was clicked.
        morph.onActivityResult(1111, Activity.RESULT_OK, null);
        // The text picture, doubled and at half opacity, centred in the sticker view.
        Bitmap picture = SharedImageState.image;
        assertEquals(text.getWidth() * 2, picture.getWidth());
        assertEquals(128, Color.alpha(picture.getPixel(2, 2)));
        morph.onActivityResult(1111, Activity.RESULT_OK, null);
        assertEquals(2, stickers.getChildCount());
        StickerView first = (StickerView) stickers.getChildAt(0);
        StickerView second = (StickerView) stickers.getChildAt(1);
        // The sticker added last becomes FaceMorphActivity.activeSticker.
        assertSame(second, FaceMorphActivity.activeSticker);
        // A square 100 px bigger than the picture, in which the first sticker is laid out and
        // drawn so it has bounds; with the picture centred, left comes to 50.
        int size = picture.getWidth() + 100;
        first.layout(0, 0, size, size);
        first.draw(new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
        float left = (size - picture.getWidth()) / 2f;
        float top = (size - picture.getHeight()) / 2f;

        // A press inside the first sticker makes it active; dragging from (20, 20) to (50, 30)
        // shifts it by (30, 10).
        touch(first, MotionEvent.ACTION_DOWN, left + 20, top + 20);
        assertSame(first, FaceMorphActivity.activeSticker);
        touch(first, MotionEvent.ACTION_MOVE, left + 50, top + 30);
        touch(first, MotionEvent.ACTION_UP, left + 50, top + 30);
        // (left + 30, top + 10) is therefore the moved picture's top-left corner; pressing there
        // removes the first sticker and leaves the second as the only child.
        touch(first, MotionEvent.ACTION_DOWN, left + 30, top + 10);
        assertEquals(1, stickers.getChildCount());
        assertSame(second, stickers.getChildAt(0));
    }
}
