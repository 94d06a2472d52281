/*
 * Motion state for one particle: size, position, velocity, acceleration, rotation, alpha and a
 * start delay. setParticleInfo loads everything in one call, and calculatePosition advances one
 * step, adding acceleration to velocity before velocity to position, then fading alpha when
 * enabled.
 */
package com.jaltelio.QDReader.readerengine.openGL;

public class Particle {

    protected float mR;
    protected float mX;
    protected float mY;
    protected float mZ;
    protected float mVx;
    protected float mVy;
    protected float mVz;
    private float mAccelateX;
    private float mAccelateY;
    private float mAccelateZ;

    protected float mAlpha = 1.0f;
    protected boolean mNeedChangeAlpha = false;

    protected float mRotateAngle = 0.0f;
    protected float mDiffRotateAngle = 0.0f;

    protected int mGenerateTime = 0;

    /**
     * true:使用效果2，透明度衰减更快
     */
    protected boolean mIsEffect2 = false;

    protected void setParticleInfo(float r, float x, float y, float z, float vx, float vy, float vz, float ax,
                                float ay, float az, float rotateAngle, float diffRotateAngle, int generateTime) {
        mR = r;
        mX = x;
        mY = y;
        mZ = z;
        mVx = vx;
        mVy = vy;
        mVz = vz;
        mAccelateX = ax;
        mAccelateY = ay;
        mAccelateZ = az;
        mRotateAngle = rotateAngle;
        mDiffRotateAngle = diffRotateAngle;
        mGenerateTime = generateTime;

    }

    protected void setNeedChangeAlpha(boolean needChange){
        mNeedChangeAlpha = needChange;
    }

    protected void setIsEffect2(boolean isEffect2){
        mIsEffect2 = isEffect2;
    }

    /**
     * With the fireworks values vY 0.018 and ay -0.0001, the first step gives vY 0.0179 and rising
     * stops after 180 steps; alpha reaches 0 after 100 steps, or about 67 with effect 2.
     */
    protected void calculatePosition() {
        mVx = mVx + mAccelateX;
        mX += mVx;

        mVy = mVy + mAccelateY;
        mY += mVy;

        mVz = mVz + mAccelateZ;
        mZ += mVz;

        mRotateAngle += mDiffRotateAngle;

        if(mNeedChangeAlpha){
            if(mIsEffect2){
                mAlpha -= 0.015f;
            }else {
                mAlpha -= 0.01f;
            }
            // Clamping keeps alpha at 0 so later steps never make it negative.
            if(mAlpha < 0.0f){
                mAlpha = 0.0f;
            }

        }
    }
}
