/*
 * Holds one item of the arrays returned by PoseDet's native detection: a label, a confidence,
 * bounding box edges, one pose point and a growable list of landmark points. Only getters expose
 * the scalar fields, so they are fixed once built. Landmarks are added one at a time through
 * addLandmark after construction.
 */
package com.example.cvlab.dlib;

import android.graphics.Point;

import java.util.ArrayList;

public final class VisionDetRetPose {

    /** Mapped label for the result */
    private String mLabel;

    /** Left, Top, Right, Bottom of the bounding box */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private float mConfidence;

    private int mPosePointX;
    private int mPosePointY;

    /** Landmark */
    private java.util.ArrayList<Point> mLandmarkPoints;


    VisionDetRetPose(){
        mLandmarkPoints = new java.util.ArrayList<Point>();
    }

    public VisionDetRetPose(final String label, final float confidence,
                        final int left, final int top, final int right, final int bottom,
                        int posePointX, int posePointY) {
        mLandmarkPoints = new java.util.ArrayList<Point>();
        mLabel = label;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mConfidence = confidence;
        mPosePointX = posePointX;
        mPosePointY = posePointY;
    }

    /**
     * Always returns true, since ArrayList.add always does.
     */
    public boolean addLandmark(final int x, final int y)
    {
        return mLandmarkPoints.add(new Point(x,y));
    }

    public int getBottom() {
        return mBottom;
    }

    public float getConfidence() {
        return mConfidence;
    }

    /**
     * Returns the live internal list, not a copy, so the caller's changes are seen by this object.
     */
    public java.util.ArrayList<Point> getFaceLandmarks() {
        return mLandmarkPoints;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getPosePointX() {
        return mPosePointX;
    }

    public int getPosePointY() {
        return mPosePointY;
    }

    public int getRight() {
        return mRight;
    }

    public int getTop() {
        return mTop;
    }

    /**
     * Leaves out confidence, pose point and landmarks. An object from the no-argument constructor
     * prints "Left:0, Top:0, Right:0, Bottom:0, Label:null".
     */
    @Override
    public String toString() {
        final StringBuilder res = new StringBuilder();
        res.append("Left:");res.append(mLeft);
        res.append(", Top:");res.append(mTop);
        res.append(", Right:");res.append(mRight);
        res.append(", Bottom:");res.append(mBottom);
        res.append(", Label:");res.append(mLabel);

        return res.toString();
    }
}
