/*
 * GLSurfaceView renderer that draws one flower.png Square in a pixel-based orthographic view. The
 * constructor keeps the context and stores its x argument as the vertical position.
 * onSurfaceCreated places the square at a fixed size and X with fading enabled, onSurfaceChanged
 * maps one unit to one pixel with the origin at the top left, and onDrawFrame clears and draws
 * that single square.
 */
package com.jaltelio.QDReader.readerengine.openGL;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FlowerGLRender implements GLSurfaceView.Renderer{
    private Context mContext;
    private final float sR = 0.03f;
    private Square mSquare;
    private float mY = -1f;
    private final String sPath = "flower.png";
    private float mX = 0f;

    /**
     * Only the context and x are stored; type and flag are not kept.
     */
    public FlowerGLRender(Context context,int type,int flag,float x){
        mContext = context;
        mY = x;

    }
    private void checkEngineViewXByType(int type) {
        if (type == 0){
            mX = -0.35f;
        }else if (type == 1){
            mX  = -0.23f;
        }else if (type == 2){
            mX = -0.10f;
        }else if (type == 3){
            mX = 0f;
        }else if (type == 4){
            mX = 0.15f;
        }else if (type == 5){
            mX =  0.28f;
        }
    }

    private void checkCommentListXByType(int type) {
        if (type == 0){
            mX = -0.33f;
        }else if (type == 1){
            mX  = -0.17f;
        }else if (type == 2){
            mX = 0f;
        }else if (type == 3){
            mX = 0.15f;
        }else if (type == 4){
            mX = 0.3f;
        }else if (type == 5){
            mX =  0.45f;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        mSquare = new Square(mContext,gl,sPath);
        // Because of the pixel projection these values are pixels: size 40, X 120, Y taken from
        // the constructor, no velocity, no acceleration and no delay.
        mSquare.setParticleInfo(40f, 120f, mY, 0.0f, 0f, 0f, 0.0f, 0.0f, 0f, 0.0f, 0.0f, 0.0f, 0);
        mSquare.setNeedChangeAlpha(true);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);//设置视图(视区)的大小

        gl.glMatrixMode(GL10.GL_PROJECTION);// 设置矩阵模式

        gl.glLoadIdentity();// 坐标系单位化

        // Top set to 0 and bottom to height makes Y grow downward, so Y 120 lies 120 pixels below
        // the top edge.
        gl.glOrthof(0f, width,
                height, 0f, -1f, 1f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // mSquare is created in onSurfaceCreated, which GLSurfaceView calls before the first frame
        // is drawn.
        mSquare.draw(gl);
    }
}
