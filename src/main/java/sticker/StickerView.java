/*
 * Keeps the bitmap's position in bounds: onDraw centres it once after each setBitmap, and drag
 * gestures then offset it. Touches hit-test the delete circle first, then the bitmap. The
 * OperationListener is told about delete, entering edit and bring-to-front. The view itself never
 * leaves edit mode or removes itself; inEdit changes only through setInEdit.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one bitmap that the user can drag. While in edit it shows a frame and a delete corner
 * (top left); touches outside the bitmap pass on to the views below.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private final RectF bounds = new RectF();
    /**
     * Stays false until onDraw has a size to centre against; setBitmap clears it so that a new
     * bitmap is centred again.
     */
    private boolean placed;
    private float lastX, lastY;
    private final float deleteRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        deleteRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (!placed) {
            // Starts centred in the view.
            float left = (getWidth() - bitmap.getWidth()) / 2f;
            float top = (getHeight() - bitmap.getHeight()) / 2f;
            bounds.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
            placed = true;
        }
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
        if (inEdit) {
            canvas.drawRect(bounds, framePaint);
            canvas.drawCircle(bounds.left, bounds.top, deleteRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete circle is centred on the frame's top-left corner, so it is checked
                // before bounds. Otherwise a tap on the circle's outer part, which lies outside
                // the bitmap, would be passed on.
                if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= deleteRadius) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    return true;
                }
                // Returning false on ACTION_DOWN means this view gets no later events of that
                // gesture, so the MOVE case only runs for drags that began on the bitmap or the
                // delete circle.
                if (!bounds.contains(x, y)) {
                    return false;
                }
                if (operationListener != null) {
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    operationListener.onBringToFront(this);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves the bitmap by the change since the last event; for example, going from
                // (10,10) to (14,7) shifts bounds by (4,-3). Nothing keeps the sticker inside the
                // view.
                bounds.offset(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }
}
