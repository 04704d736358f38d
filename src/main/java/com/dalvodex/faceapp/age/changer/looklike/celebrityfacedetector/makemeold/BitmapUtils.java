/*
 * Decodes images from a content or file URI into bitmaps of bounded size, and works out sizes that
 * fit a box. decodeBitmapFromUri finds a file path through getPathFromUri and hands it to
 * decodeBitmapFromPath. That method reads only the bounds first, picks a sample factor with
 * computeInSampleSize and decodes. It then builds one matrix that shrinks the longer side to
 * maxSize through getScaledOptions and adds any rotation reported by ExifUtils. scaleBitmap and
 * calculateScaledSize share the same branch logic for fitting a size into a box; the first returns
 * a resized bitmap, the second only the integer size. Exceptions are printed and turned into null.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;

public class BitmapUtils {
    // Largest factor whose multiple of reqSize still fits into the longer side, at least 1.
    private static int computeInSampleSize(int width, int height, int reqSize) {
        int max = Math.max(width, height);
        int sampleSize;
        // Counts up until the next multiple passes the longer side, then steps back one. For
        // 4000x3000 and reqSize 1024 the products run 1024, 2048, 3072, 4096, so 4 overshoots and
        // 3 is kept.
        for (sampleSize = 1; sampleSize < Integer.MAX_VALUE; sampleSize++) {
            if (sampleSize * reqSize > max) {
                sampleSize--;
                break;
            }
        }

        // When reqSize alone exceeds the longer side, the loop stops at 1 and decrements to 0,
        // which this turns back into 1, so a factor of 0 is never returned.
        return sampleSize > 0 ? sampleSize : 1;
    }

    public static int dpToPx(Context context, int dp) {
        // The density comes from the system resources, so 10 dp at a density of 2.75 gives
        // (int)27.5 = 27 px.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Fits the bitmap into the given box while keeping its aspect ratio.
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        } else {
            float targetWidth = maxWidth;
            float targetHeight = maxHeight;
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            // The log lines under the tag "testings" only record the box, the source size and
            // which branch ran; they do not affect the result.
            StringBuilder message = new StringBuilder();
            message.append("");
            message.append(targetWidth);
            message.append("  ");
            message.append(targetHeight);
            message.append("  and  ");
            message.append(width);
            message.append("  ");
            message.append(height);
            Log.i("testings", message.toString());
            // Both ratios are kept so each branch can derive the missing side with one
            // multiplication: widthRatio turns a height into a width, and heightRatio turns a
            // width into a height.
            float widthRatio = width / height;
            float heightRatio = height / width;
            StringBuilder log;
            // An image wider than the box is first fitted to the box width; if the derived height
            // then overflows, the width is recomputed from the box height instead. Example:
            // 2000x1000 into 800x600 gives a height of 800*0.5 = 400, which fits, so the result is
            // 800x400.
            if (width > targetWidth) {
                float scaledHeight = targetWidth * heightRatio;
                log = new StringBuilder();
                log.append("if (wd > wr) ");
                log.append(targetWidth);
                log.append("  ");
                log.append(scaledHeight);
                Log.i("testings", log.toString());
                if (scaledHeight > targetHeight) {
                    targetWidth = targetHeight * widthRatio;
                    log = new StringBuilder();
                    log.append("  if (he > hr) ");
                    log.append(targetWidth);
                    log.append("  ");
                    log.append(targetHeight);
                    Log.i("testings", log.toString());
                } else {
                    log = new StringBuilder();
                    log.append(" in else ");
                    log.append(targetWidth);
                    log.append("  ");
                    log.append(scaledHeight);
                    Log.i("testings", log.toString());
                    targetHeight = scaledHeight;
                }
            } else if (height > targetHeight) {
                float scaledWidth = targetHeight * widthRatio;
                log = new StringBuilder();
                log.append("  if (he > hr) ");
                log.append(scaledWidth);
                log.append("  ");
                log.append(targetHeight);
                Log.i("testings", log.toString());
                if (scaledWidth > targetWidth) {
                    targetHeight = targetWidth * heightRatio;
                } else {
                    log = new StringBuilder();
                    log.append(" in else ");
                    log.append(scaledWidth);
                    log.append("  ");
                    log.append(targetHeight);
                    Log.i("testings", log.toString());
                    targetWidth = scaledWidth;
                }
            } else if (widthRatio > 0.75F) {
                float scaledHeight = targetWidth * heightRatio;
                Log.i("testings", " if (rat1 > .75f) ");
                if (scaledHeight > targetHeight) {
                    targetWidth = targetHeight * widthRatio;
                    log = new StringBuilder();
                    log.append("  if (he > hr) ");
                    log.append(targetWidth);
                    log.append("  ");
                    log.append(targetHeight);
                    Log.i("testings", log.toString());
                } else {
                    log = new StringBuilder();
                    log.append(" in else ");
                    log.append(targetWidth);
                    log.append("  ");
                    log.append(scaledHeight);
                    Log.i("testings", log.toString());
                    targetHeight = scaledHeight;
                }
            } else if (heightRatio > 1.5F) {
                float scaledWidth = targetHeight * widthRatio;
                Log.i("testings", " if (rat2 > 1.5f) ");
                if (scaledWidth > targetWidth) {
                    targetHeight = targetWidth * heightRatio;
                } else {
                    log = new StringBuilder();
                    log.append(" in else ");
                    log.append(scaledWidth);
                    log.append("  ");
                    log.append(targetHeight);
                    Log.i("testings", log.toString());
                    targetWidth = scaledWidth;
                }
            } else {
                float scaledHeight = targetWidth * heightRatio;
                Log.i("testings", " in else ");
                if (scaledHeight > targetHeight) {
                    targetWidth = targetHeight * widthRatio;
                    log = new StringBuilder();
                    log.append("  if (he > hr) ");
                    log.append(targetWidth);
                    log.append("  ");
                    log.append(targetHeight);
                    Log.i("testings", log.toString());
                } else {
                    log = new StringBuilder();
                    log.append(" in else ");
                    log.append(targetWidth);
                    log.append("  ");
                    log.append(scaledHeight);
                    Log.i("testings", log.toString());
                    targetHeight = scaledHeight;
                }
            }

            // The float sizes are truncated by the casts, and the false filter flag scales without
            // bilinear filtering.
            return Bitmap.createScaledBitmap(bitmap, (int)targetWidth, (int)targetHeight, false);
        }
    }

    public static Bitmap decodeBitmapFromUri(Uri uri, Context context, int maxSize) {
        try {
            // A null path means no file path could be found for the URI.
            String path = getPathFromUri(uri, context);
            if (path == null) {
                // A content URI with no file behind it is read through the resolver.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    // This route decodes at full size, with no sampling, scaling or rotation.
                    return BitmapFactory.decodeStream(in);
                }
            }
            // maxSize limits the longer side of the result only on this path.
            return decodeBitmapFromPath(path, maxSize);
        } catch (Exception e) {
            // Any exception from resolving, opening or decoding is printed and turned into null.
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeBitmapFromPath(String path, int maxSize){
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated, so the sample factor can be chosen before the real decode.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, boundsOptions);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // A separate options object is used so that the real decode does not inherit
            // inJustDecodeBounds.
            decodeOptions.inSampleSize = computeInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, maxSize);
            Bitmap decoded = BitmapFactory.decodeFile(path, decodeOptions);
            // A file that cannot be decoded gives null here rather than an exception.
            if (decoded == null) {
                return null;
            } else {
                Matrix matrix = new Matrix();
                // Sampling works in whole factors, so the decode can still exceed maxSize; a
                // matrix scale then brings the longer side down exactly. Example: a decode of
                // 1333x1000 with maxSize 1024 is scaled by 1024/1333 and 768/1000.
                if (decoded.getWidth() > maxSize || decoded.getHeight() > maxSize) {
                    BitmapFactory.Options scaledOptions = getScaledOptions(decoded.getWidth(), decoded.getHeight(), maxSize);
                    matrix.postScale((float)scaledOptions.outWidth / decoded.getWidth(), (float)scaledOptions.outHeight / decoded.getHeight());
                }

                // Rotation is posted after the scale so both apply in one pass. It is read only
                // above API level DONUT, and a value of 0 leaves the matrix unchanged.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                    int rotation = ExifUtils.getRotationFromPath(path);
                    if (rotation != 0) {
                        matrix.postRotate(rotation);
                    }
                }

                // createBitmap applies the matrix to the whole decoded bitmap with filtering on;
                // with an identity matrix the source dimensions are kept.
                return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static BitmapFactory.Options getScaledOptions(int width, int height, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The scale puts the longer side at maxSize, and adding 0.5 before the cast rounds to the
        // nearest integer. For 1333x1000 and 1024 the scale is about 0.7682, giving 1024 and
        // (int)768.69 = 768.
        float scale = (float)maxSize / (width >= height ? width : height);
        options.outWidth = (int)(width * scale + 0.5F);
        options.outHeight = (int)(height * scale + 0.5F);
        return options;
    }

    // Returns the width and height that fit the given size into the box while keeping its aspect ratio.
    public static int[] calculateScaledSize(float width, float height, int maxWidth, int maxHeight) {
        // Mirrors scaleBitmap's branches for the two oversize cases but returns only the size,
        // with no bitmap created.
        float targetWidth = maxWidth;
        float targetHeight = maxHeight;
        StringBuilder message = new StringBuilder();
        message.append("");
        message.append(targetWidth);
        message.append("  ");
        message.append(targetHeight);
        message.append("  and  ");
        message.append(width);
        message.append("  ");
        message.append(height);
        Log.i("testings", message.toString());
        float widthRatio = width / height;
        float heightRatio = height / width;
        StringBuilder log;
        if (width > targetWidth) {
            float scaledHeight = targetWidth * heightRatio;
            log = new StringBuilder();
            log.append("if (wd > wr) ");
            log.append(targetWidth);
            log.append("  ");
            log.append(scaledHeight);
            Log.i("testings", log.toString());
            if (scaledHeight > targetHeight) {
                targetWidth = targetHeight * widthRatio;
                log = new StringBuilder();
                log.append("  if (he > hr) ");
                log.append(targetWidth);
                log.append("  ");
                log.append(targetHeight);
                Log.i("testings", log.toString());
            } else {
                log = new StringBuilder();
                log.append(" in else ");
                log.append(targetWidth);
                log.append("  ");
                log.append(scaledHeight);
                Log.i("testings", log.toString());
                targetHeight = scaledHeight;
            }
        } else if (height > targetHeight) {
            float scaledWidth = targetHeight * widthRatio;
            log = new StringBuilder();
            log.append("  if (he > hr) ");
            log.append(scaledWidth);
            log.append("  ");
            log.append(targetHeight);
            Log.i("testings", log.toString());
            if (scaledWidth > targetWidth) {
                targetHeight = targetWidth * heightRatio;
            } else {
                log = new StringBuilder();
                log.append(" in else ");
                log.append(scaledWidth);
                log.append("  ");
                log.append(targetHeight);
                Log.i("testings", log.toString());
                targetWidth = scaledWidth;
            }
        } else if (widthRatio > 0.75F) {
            targetHeight = targetWidth * heightRatio;
            Log.i("testings", " if (rat1 > .75f) ");
        } else if (heightRatio > 1.5F) {
            targetWidth = targetHeight * widthRatio;
            Log.i("testings", " if (rat2 > 1.5f) ");
        } else {
            targetHeight = targetWidth * heightRatio;
            Log.i("testings", " in else ");
        }
        // A side derived from the ratio can still overflow the box; it is then fitted to that side.
        if (targetHeight > maxHeight) {
            // Example: 300x400 into 800x600 fails both ratio tests and reaches the last branch,
            // which gives a height of 800*1.333 = 1066.7. This clamp resets the height to 600 and
            // the width to 600*0.75 = 450, so the method returns {450, 600}.
            targetWidth = maxHeight * widthRatio;
            targetHeight = maxHeight;
        }
        if (targetWidth > maxWidth) {
            targetHeight = maxWidth * heightRatio;
            targetWidth = maxWidth;
        }

        // Both sides are truncated toward zero by the casts.
        return new int[]{(int)targetWidth, (int)targetHeight};
    }

    /**
     * Reads the "_data" column of the first row the resolver returns. With no cursor it falls back
     * to the URI path. On any exception, such as a missing column, it returns null.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        try {
            // A query with a null projection asks for every column, so "_data" is present only if
            // the provider exposes it.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            } else {
                // With an empty result or no "_data" column getString throws. This ends up in the
                // null return below, after the cursor is closed.
                try {
                    cursor.moveToFirst();
                    return cursor.getString(cursor.getColumnIndex("_data"));
                } finally {
                    // The finally block closes the cursor both on the return and when an exception
                    // is thrown.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
