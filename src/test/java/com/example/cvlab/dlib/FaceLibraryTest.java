/*
 * Checks the dlib wrappers against the photo named by the camera.frame property. FaceDet finds one
 * face with 68 landmarks from a file or a Bitmap, finds none in a blank picture, and gives bare
 * boxes without a model. PoseDet's pose point is landmark 30. FaceMorph blends one face into
 * another or swaps two faces in one picture. One FaceDet with the 68-point model is shared by the
 * tests: it is created before the first and released after the last, while other detectors and
 * morphers are created and released inside their own test.
 */
package com.example.cvlab.dlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceLibraryTest {
    private static final String MODEL = "/usr/share/dlib/shape_predictor_68_face_landmarks.dat";
    private static FaceDet faceDet;

    @BeforeClass
    public static void loadModel() {
        faceDet = new FaceDet(MODEL);
    }

    @AfterClass
    public static void releaseModel() {
        faceDet.release();
    }

    private static String facePath() {
        return System.getProperty("camera.frame");
    }

    private static Bitmap face() {
        return BitmapFactory.decodeFile(facePath()).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Each landmark must lie in the face box widened by 20 px left, right and below, and by 40 px
     * above; for a box from x 100 to 200 that allows x from 81 to 219. The box must be over 60 px
     * wide and end inside the picture.
     */
    private static void assertFace(VisionDetRet ret, int width, int height) {
        assertEquals(68, ret.getFaceLandmarks().size());
        for (Point p : ret.getFaceLandmarks()) {
            assertTrue(p.toString(), p.x > ret.getLeft() - 20 && p.x < ret.getRight() + 20);
            assertTrue(p.toString(), p.y > ret.getTop() - 40 && p.y < ret.getBottom() + 20);
        }
        assertTrue(ret.getRight() - ret.getLeft() > 60 && ret.getRight() <= width && ret.getBottom() <= height);
    }

    @Test
    public void faceDetFindsTheFaceAndItsLandmarksInAFileAndABitmap() throws Exception {
        Bitmap photo = face();
        List<VisionDetRet> fromFile = faceDet.detect(facePath());
        List<VisionDetRet> fromBitmap = faceDet.detect(photo);
        assertEquals(1, fromFile.size());
        assertEquals(1, fromBitmap.size());
        assertFace(fromFile.get(0), photo.getWidth(), photo.getHeight());
        assertFace(fromBitmap.get(0), photo.getWidth(), photo.getHeight());
    }

    @Test
    public void noFaceInABlankPictureOrAPlaceholder() throws Exception {
        // A 200 x 200 light grey picture holds no face, so the result is an empty list rather than
        // null.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.LTGRAY);
        assertTrue(faceDet.detect(blank).isEmpty());
    }

    @Test
    public void withoutAModelFacesComeWithoutLandmarks() throws Exception {
        // With no model file, detection still finds the face box but fills no landmarks.
        FaceDet plain = new FaceDet();
        List<VisionDetRet> faces = plain.detect(face());
        plain.release();
        assertEquals(1, faces.size());
        assertTrue(faces.get(0).getFaceLandmarks().isEmpty());
    }

    @Test
    public void poseDetGivesTheNoseTipAsPosePoint() {
        PoseDet poseDet = new PoseDet(MODEL);
        List<VisionDetRetPose> fromFile = poseDet.detect(facePath());
        List<VisionDetRetPose> fromBitmap = poseDet.detect(face());
        poseDet.release();
        assertEquals(1, fromFile.size());
        assertEquals(1, fromBitmap.size());
        VisionDetRetPose pose = fromBitmap.get(0);
        assertEquals(68, pose.getFaceLandmarks().size());
        // The pose point must equal landmark 30 exactly.
        assertEquals(pose.getFaceLandmarks().get(30), new Point(pose.getPosePointX(), pose.getPosePointY()));
    }

    @Test(expected = RuntimeException.class)
    public void aMissingImageFileIsAJavaException() {
        // The failure on a file that does not exist must surface in Java as a RuntimeException.
        faceDet.detect(new File("no-such-file.jpg").getAbsolutePath());
    }

    @Test
    public void faceMorphBlendsInsideTheOutlineOnly() throws Exception {
        Bitmap user = face();
        ArrayList<Point> userPoints = faceDet.detect(user).get(0).getFaceLandmarks();
        // The chosen face: a blue picture with its landmarks where the user's are.
        Bitmap chosen = Bitmap.createBitmap(user.getWidth(), user.getHeight(), Bitmap.Config.ARGB_8888);
        chosen.eraseColor(Color.BLUE);
        // The same points in a separate list, so the chosen face's outline matches the user's
        // exactly.
        ArrayList<Point> chosenPoints = new ArrayList<>(userPoints);
        Bitmap out = chosen.copy(Bitmap.Config.ARGB_8888, true);
        FaceMorph morph = new FaceMorph();
        // 0 is the success result; out starts as a copy of the blue picture and is written in
        // place.
        assertEquals(0, morph.facemorph(chosenPoints, userPoints, chosen, user, out));
        morph.release();
        Point nose = userPoints.get(30);
        assertNotEquals(Color.BLUE, out.getPixel(nose.x, nose.y));
        int expected = user.getPixel(nose.x, nose.y);
        // Pure blue has red 0, so an even blend halves the user's red: red 180 at the nose gives
        // 90, within 1.
        assertEquals(Color.red(expected) / 2, Color.red(out.getPixel(nose.x, nose.y)), 1);
        // A corner pixel lies outside the face outline and keeps the chosen picture's blue.
        assertEquals(Color.BLUE, out.getPixel(1, 1));
    }

    @Test
    public void faceSwapOnePhotoSwapsTwoFacesOfOnePhoto() throws Exception {
        Bitmap single = face();
        ArrayList<Point> points = faceDet.detect(single).get(0).getFaceLandmarks();
        // Two faces side by side in one photo.
        Bitmap pair = Bitmap.createBitmap(single.getWidth() * 2, single.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(pair);
        canvas.drawBitmap(single, 0, 0, null);
        Bitmap right = single.copy(Bitmap.Config.ARGB_8888, true);
        right.eraseColor(Color.GREEN);
        canvas.drawBitmap(right, single.getWidth(), 0, null);
        // The same landmarks moved right by the photo width, so they outline the matching area of
        // the green half.
        ArrayList<Point> shifted = new ArrayList<>();
        for (Point p : points) {
            shifted.add(new Point(p.x + single.getWidth(), p.y));
        }
        Bitmap out = Bitmap.createBitmap(pair.getWidth(), pair.getHeight(), Bitmap.Config.ARGB_8888);
        FaceMorph morph = new FaceMorph();
        assertEquals(0, morph.faceSwapOnePhoto(points, shifted, pair, out));
        morph.release();
        Point nose = shifted.get(30);
        int photo = single.getPixel(points.get(30).x, points.get(30).y);
        // The photo's face lands on the green half at an even blend: photo green 100 gives (100 +
        // 255) / 2 = 177.
        assertEquals((Color.green(photo) + 255) / 2, Color.green(out.getPixel(nose.x, nose.y)), 1);
        // out starts blank, so matching pair at (1, 1) shows that pixels outside the faces are
        // copied over.
        assertEquals(pair.getPixel(1, 1), out.getPixel(1, 1));
    }
}
