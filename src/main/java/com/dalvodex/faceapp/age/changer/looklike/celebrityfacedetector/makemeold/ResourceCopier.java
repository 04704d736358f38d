package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceCopier {
    /**
     * Copies a raw resource to a file path. Any failure leaves the target missing, so a later
     * call copies it again; the caller is never told.
     */
    public static final void copyRawResourceToFile(Context context, int resourceId, String targetFilePath)
    {
        InputStream in = context.getResources().openRawResource(resourceId);
        FileOutputStream fileOut;
        try
        {
            fileOut = new FileOutputStream(targetFilePath);
        }
        catch( Exception e)
        {
            // If the target file cannot be opened, nothing is copied.
            try {
                in.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return;
        }
        byte[] buffer = new byte[1024];

        int size;
        try {
            // Stops once read reports end of stream (-1) or returns 0 bytes.
            while ((size = in.read(buffer)) > 0) {
                fileOut.write(buffer, 0, size);
            }
        } catch( Exception e) {
            // A partly written target is removed; the streams are still closed below
            new File(targetFilePath).delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                fileOut.close();
            } catch (IOException e) {
                // a failure while closing the output file is ignored
            }

        }

    }
}
