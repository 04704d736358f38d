// Stand-in for the square camera library's CameraActivity (the camera device is not rebuilt). Its
// "sensor" is the image file named by the system property camera.frame: the frame is cropped to a
// centred square, saved as a JPEG in the app's storage, kept in c_2.e0 with its face landmarks in
// c_2.f0, and the file's Uri is returned. No frame, or no face in it: a toast and RESULT_CANCELED.
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.example.cvlab.dlib.VisionDetRet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CameraActivity extends Activity {
    /**
     * Finishes at once with the result from the frame file. The library's activity instead shows a
     * camera preview and waits for the user's shot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String framePath = System.getProperty("camera.frame", "");
        Bitmap frame = framePath.isEmpty() ? null : BitmapFactory.decodeFile(framePath);
        try {
            if (frame == null) {
                throw new IllegalStateException("No camera frame");
            }
            int side = Math.min(frame.getWidth(), frame.getHeight());
            Bitmap square = Bitmap.createBitmap(frame, (frame.getWidth() - side) / 2,
                    (frame.getHeight() - side) / 2, side, side);
            List<VisionDetRet> faces = c_2.g0.detect(square);
            if (faces.isEmpty()) {
                throw new IllegalStateException("No face in the picture");
            }
            File photo = new File(getExternalFilesDir(null), "photo_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(photo);
            square.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            c_2.e0 = square;
            c_2.f0 = faces.get(0).getFaceLandmarks();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
