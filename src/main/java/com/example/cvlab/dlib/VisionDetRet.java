package com.example.cvlab.dlib;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * One face detection result. All fields are fixed after construction except the landmark list,
 * which grows through addLandmark.
 */
public final class VisionDetRet {

    /** Mapped label for the result */
    private String mLabel;

    /** Left, Top, Right, Bottom of the bounding box */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private float mConfidence;

    /** Landmark */
    private ArrayList<Point> mLandmarkPoints = new ArrayList<Point>();

    /**
     * Confidence comes second, before the box edges.
     */
    public VisionDetRet(final String label, final float confidence,
                        final int left, final int top, final int right, final int bottom) {
        mLabel = label;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mConfidence = confidence;
    }

    /**
     * ArrayList.add, so this always returns true; points keep the order they were added in.
     */
    public boolean addLandmark(final int x, final int y) {
        return mLandmarkPoints.add(new Point(x, y));
    }

    public int getBottom() {
        return mBottom;
    }

    public float getConfidence() {
        return mConfidence;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this result.
     */
    public ArrayList<Point> getFaceLandmarks() {
        return mLandmarkPoints;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getRight() {
        return mRight;
    }

    public int getTop() {
        return mTop;
    }

    @Override
    public String toString() {
        // Confidence and landmarks are left out.
        return "Left:" + mLeft + ", Top:" + mTop + ", Right:" + mRight + ", Bottom:" + mBottom
                + ", Label:" + mLabel;
    }
}
