package sticker;

/**
 * Told when sticker editing should end, e.g. before the picture is captured.
 */
public interface StickerEditListener {
    /**
     * No argument says which sticker; implementers end editing on all they hold.
     */
    void onStickerEditEnded();
}
