/*
 * Draws a falling shower of 130 textured squares with OpenGL ES 1.x. onSurfaceCreated builds the
 * particles and cycles each through three images of the set chosen by mType. onSurfaceChanged sets
 * a perspective projection and moves the scene one unit back. onDrawFrame then either wraps fallen
 * particles back to the top or, once falling is switched off, lets the ones on screen finish and
 * retires the rest.
 */
package com.jaltelio.QDReader.readerengine.openGL;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScatterGLRender implements GLSurfaceView.Renderer {
	private ArrayList<Square> mSquares;
	private Context mContext;
	/**
	 * mType indexes this array and the two below, so the type passed to the constructor must be 0
	 * to 5.
	 */
	private String[] mAssetPaths = {"papapa_static.png", "hahaha_static.png","tianzizi_static.png", "yingyingying_static.png", 
													  "jingle_static.png", "fangle_static.png"};
	private String[] mAsset1Paths = {"papapa_egg1.png", "hahaha_egg1.png","tianzizi_egg1.png", "yingyingying_egg1.png", 
			  										"jingle_egg1.png", "fangle_egg1.png"};
	private String[] mAsset2Paths = {"papapa_egg2.png", "hahaha_egg2.png","tianzizi_egg2.png", "yingyingying_egg2.png", 
			  										"jingle_egg2.png", "fangle_egg2.png"};
	
	private final int count = 130;
	private final float sVy = -0.02f;
	private int mType = 0;
	private boolean mCanFall = true;
	
	public ScatterGLRender(Context context, int type) {
		mSquares = new ArrayList<Square>();
		mContext = context;
		mType = type;
	}
	
	public void setCanFall(boolean canFall) {
		mCanFall = canFall;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// The particle list is rebuilt each time the surface is created, because each Square loads
		// its texture with the gl of that surface.
		mSquares.clear();
		// time cycles 0, 1, 2, so particle i uses the static image when i % 3 is 0, egg1 when it
		// is 1 and egg2 when it is 2.
		int time = 0;
		Square sq = null;
		for (int i = 0; i < count; i++) {
			if(time == 0){
				sq = new Square(mContext, gl, mAssetPaths[mType]);
			}else if(time == 1){
				sq = new Square(mContext, gl, mAsset1Paths[mType]);
			}else{
				sq = new Square(mContext, gl, mAsset2Paths[mType]);
			}
			
			time++;
			if(time > 2){
				time = 0;
			}
			
			// size 0.07-0.12, x position -1.0-1.0
			sq.setParticleInfo((float) (getRandom(70, 120) / 1000.0), (float) (getRandom(-100, 100) / 100.0),
					1.3f, 0, 0, sVy, 0, 0, 0, 0, 0, 1,i*1);
			mSquares.add(sq);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);

		// load projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);

		gl.glLoadIdentity();

		GLU.gluPerspective(gl, 90.0f, (float) width / height, 0.1f, 50f);

		// set modelview matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glLoadIdentity();

		// With a 90 degree field of view and the scene one unit away, the visible y range at z = 0
		// is tan(45°) × 1, which is -1 to 1; this matches the -1.0 and 1.0 limits in onDrawFrame.
		gl.glTranslatef(0.0f, 0.0f, -1.0f);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		for (int i = 0; i < mSquares.size(); i++) {
			if (mCanFall) {
				// A particle past the bottom edge (y < -1) is sent back to y = 1.3, just above the
				// top, so the shower never runs out.
				if (mSquares.get(i).mY < -1.0f) {
					mSquares.get(i).mY = 1.3f;
				}
				mSquares.get(i).draw(gl);
			} else {
				// With falling off, particles still below the top edge keep drawing (draw also
				// moves them). Any particle at or above 1.0 is parked at y = 10000 so it is never
				// drawn again.
				if (mSquares.get(i).mY < 1.0f) {
					mSquares.get(i).draw(gl);
				} else {
					mSquares.get(i).mY = 10000.0f;
				}
			}
		}
	}
	
	/**
	 * Returns a value in [begin, end), and end must be greater than begin. For example,
	 * getRandom(70, 120) gives 70 to 119, which becomes a size of 0.070 to 0.119.
	 */
	private int getRandom(int begin, int end) {
		Random r = new Random();
		return r.nextInt(end - begin) + begin;
	}

}
