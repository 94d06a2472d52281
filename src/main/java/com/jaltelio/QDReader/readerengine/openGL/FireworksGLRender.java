/*
 * GLSurfaceView renderer that bursts a small set of textured Square particles upward from one
 * origin point. A constructor fixes the origin, either from explicit coordinates or from an X
 * table chosen by a screen flag and a type index. onSurfaceCreated builds the particles: in
 * continuous-click mode up to 15 that cycle through three textures over a 100-degree fan, and
 * otherwise up to 5 static ones over 180 degrees, with the first three always kept.
 * onSurfaceChanged sets a perspective view and onDrawFrame clears the screen and calls draw on
 * each kept Square in list order.
 */
package com.jaltelio.QDReader.readerengine.openGL;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FireworksGLRender implements GLSurfaceView.Renderer{
    private Context mContext;
    /**
     * Passed to every Square as its size value.
     */
    private final float sR = 0.05f;//单个Square的尺寸
    /**
     * Added to the vertical speed on each position step, so it acts like gravity.
     */
    private final float sAccelateY = -0.0001f;//Y轴加速度
    /**
     * Launch speed before it is split into X and Y parts by each particle's angle.
     */
    private final float sVy = 0.018f;//Y轴速度
    /**
     * Reassigned in onSurfaceCreated to 15 or 5, so the initial value only matters if
     * resetParticleState runs before that.
     */
    private int count = 15;//一共多少个粒子
    private Random mRandom;
    private float mOriginX = 0;
    private float mOriginY = -1; //原点Y坐标
    private float mX = 0;
    private float mY = -1;
    /**
     * mType indexes these three arrays, so it must be 0 to 5 or onSurfaceCreated throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] mAssetPaths  =  {"papapa_static.png","hahaha_static.png","tianzizi_static.png","yingyingying_static.png","jingle_static.png","fangle_static.png"};
    private String[] mAsset1Paths  =  {"papapa_egg1.png","hahaha_egg1.png","tianzizi_egg1.png","yingyingying_egg1.png","jingle_egg1.png","fangle_egg1.png"};
    private String[] mAsset2Paths  =  {"papapa_egg2.png","hahaha_egg2.png","tianzizi_egg2.png","yingyingying_egg2.png","jingle_egg2.png","fangle_egg2.png"};
    private int mType = 0;
    /**
     * true:持续点击
     */
    private boolean mIsContinueClick = false;

    /**
     * Filled in onSurfaceCreated and drawn in order by onDrawFrame.
     */
    private ArrayList<Square> mSquares = new ArrayList<Square>();


    public FireworksGLRender(Context context, int type,boolean isContinueClick,float x,float y){
        mContext = context;
        mType = type;
        mIsContinueClick = isContinueClick;
        mY = x;
        mX = y;
        mRandom = new Random();
    }

    /**
     * The flag chooses the X table: 1 for the comment list, 2 for the engine view, 3 for the mood
     * dialog; any other flag, or a type outside 0 to 5, leaves mX at 0.
     */
    public FireworksGLRender(Context context, int type,boolean isContinueClick,float x,int flag){
        mContext = context;
        mType = type;
        mIsContinueClick = isContinueClick;
        mY = x;
        mRandom = new Random();

        if (flag == 1){
            checkCommentListXByType(type);
        }else if (flag == 2){
            checkEngineViewXByType(type);
        }else if (flag == 3){
            moodDialogViewXByType(type);
        }
    }


    /**
     * 心情弹窗界面坐标
     */
    private void moodDialogViewXByType(int type) {
        if (type == 0){
            mX = -0.20f;
        }else if (type == 1){
            mX  = -0.080f;
        }else if (type == 2){
            mX = 0.02f;
        }else if (type == 3){
            mX = 0.16f;
        }else if (type == 4){
            mX = 0.26f;
        }else if (type == 5){
            mX =  0.36f;
        }
    }

    /**
     * 引擎界面坐标
     */
    private void checkEngineViewXByType(int type) {
        if (type == 0){
            mX = -0.42f;
        }else if (type == 1){
            mX  = -0.3f;
        }else if (type == 2){
            mX = -0.16f;
        }else if (type == 3){
            mX = 0f;
        }else if (type == 4){
            mX = 0.1f;
        }else if (type == 5){
            mX =  0.25f;
        }
    }

    private void checkCommentListXByType(int type) {
        if (type == 0){
            mX = -0.42f;
        }else if (type == 1){
            mX  = -0.2f;
        }else if (type == 2){
            mX = -0.10f;
        }else if (type == 3){
            mX = 0.1f;
        }else if (type == 4){
            mX = 0.26f;
        }else if (type == 5){
            mX =  0.4f;
        }
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Square mSquare;
        int index = 0;
        // The particle count depends only on the click mode and is set here, after the constructor
        // has run.
        if (mIsContinueClick){
            count = 15;
        }else {
            count = 5;
        }
        for(int i = 0;i < count;i++){
            if(mIsContinueClick){
                // index cycles 0, 1, 2, so continuous-click particles rotate through the static,
                // egg1 and egg2 textures.
                if (index == 0){
                    mSquare = new Square(mContext, gl, mAssetPaths[mType]);
                } else if (index == 1){
                    mSquare = new Square(mContext, gl, mAsset1Paths[mType]);
                } else{
                    mSquare = new Square(mContext, gl, mAsset2Paths[mType]);
                }
                index++;
                if (index >2){
                    index = 0;
                }
            }else {
                mSquare = new Square(mContext,gl,mAssetPaths[mType]);
            }
            // 计算粒子等分后，分别对应角度
            int partAngleNumber = 180/count;
            // With integer division, continuous mode gives 100/15 = 6 and an offset of 40, so
            // particle i gets [40+6i, 46+6i) and the last one [124, 130); the other mode gives
            // 180/5 = 36, from [0, 36) up to [144, 180).
            int addInit = 0;
            if(mIsContinueClick){
                partAngleNumber = 100/count;
                addInit = 40;
            }
            int startAngleNumber = i * partAngleNumber+addInit;
            int endAngleNumber = addInit + (i+1) * partAngleNumber;

            // Degrees become radians through PI*2/360, e.g. 90 degrees gives about 1.571, which
            // sends a particle straight up.
            float angle = (float) (getRandom(startAngleNumber, endAngleNumber)*Math.PI*2/360);   //角度换算成弧度

            // 分解速度到X,Y轴
            float vX = (float) (Math.cos(angle) * sVy);
            // At 90 degrees the whole launch speed of 0.018 goes to vY and vX is about 0.
            float vY = (float) (Math.sin(angle) * sVy);

            // 生成一个随机数 用于延时 在同一时间不要同时生成，有先后顺序
            int generateTime = getRandom(0, 15);

            // 给Square赋初始信息, 属性列表
            // R, X, Y, Z, Vx, Vy, Vz, ax, ay, az, RotateAngle, DiffRotateAngle, GenerateTime

            mOriginX = mX;
            // Every particle in one burst starts from the same point.
            mOriginY = mY;
            // Arguments follow the order given above, with zero Z motion, only Y acceleration, a
            // rotation step of 1.0 and the random delay.
            mSquare.setParticleInfo(sR, mOriginX, mOriginY, 0.0f, vX, vY, 0.0f, 0.0f, sAccelateY, 0.0f, 0.0f, 1.0f, generateTime);
            mSquare.setNeedChangeAlpha(true);
            if (mIsContinueClick){
                mSquare.setIsEffect2(true);
            }

            //前3个必定播出，其余随机播出
            if(mSquares.size() > 2){
                // The first three squares are always kept and each later one has a 50% chance, so
                // a burst holds 3 to 15 particles in continuous mode and 3 to 5 otherwise.
                if(mRandom.nextInt(2) == 1){
                    mSquares.add(mSquare);
                }
            }else {
                mSquares.add(mSquare);
            }
        }
    }

    @SuppressWarnings("unused")
    private void resetParticleState(int i){
        int partAngleNumber = 180/count;
        int startAngleNumber = i * partAngleNumber;
        int endAngleNumber = (i+1) * partAngleNumber;
        float angle = (float) (getRandom(startAngleNumber, endAngleNumber)*Math.PI*2/360);

        float vX = (float) (Math.cos(angle) * sVy);
        float vY = (float) (Math.sin(angle) * sVy);
        int generateTime = getRandom(0, 10);

        mSquares.get(i).setParticleInfo(sR, mOriginX, mOriginY, 0.0f, vX, vY, 0.0f, 0.0f, sAccelateY, 0.0f, 0.0f, 1.0f, generateTime);
    }



    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // A 90-degree vertical field of view means that at distance 1 the visible height runs from
        // -1 to 1, so an origin Y of -1 sits on the bottom edge.
        GLU.gluPerspective(gl, 90.0f, (float) width / height, 0.1f, 50.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Moves the scene one unit away so particles at Z 0 fall inside the clip range of 0.1 to
        // 50.
        gl.glTranslatef(0.0f, 0.0f, -1.0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears both buffers every frame so earlier particle positions leave no trail.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        for(int i = 0; i < mSquares.size(); i++){
            mSquares.get(i).draw(gl);
        }
    }

    /**
     * 获取指定范围内的随机数
     * @param from 起始值（包含）
     * @param end 结束值（不包含）
     * @return 范围内的随机数
     */
    private int getRandom(int from ,int end){
        // The result lies in [from, end), e.g. getRandom(40, 46) returns 40 to 45; end must be
        // greater than from or nextInt throws IllegalArgumentException.
        return mRandom.nextInt(end-from)+from;
    }
}
