/*
 * One textured quad particle drawn with GL10 calls. The constructor loads the texture through
 * GLHelper and allocates vertex and texture buffers, so it has to run while the gl context is
 * current. Each draw first counts down mGenerateTime frames. After that it rebuilds the four
 * corners from the particle's position, half-size and rotation. It then draws a blended triangle
 * strip and switches the GL state it enabled back off.
 */
package com.jaltelio.QDReader.readerengine.openGL;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Square粒子
 * 
 */
public class Square extends Particle {
	public static final int COMMENTLIST_FROMVIEW = 1;
	public static final int POPUPWINDOW_FROMVIEW = 2;
	public static final int MOOD_DIALOG_FROMVIEW = 3;

	private FloatBuffer mVertices;
	private FloatBuffer mSquareTexture;
	private int mSquareTextureId;

	/**
	 * Four (x, y) corners in strip order: top-left, top-right, bottom-left, bottom-right.
	 */
	private float[] mPos = new float[8];

	/**
	 * Texture coordinates for the same corner order, so texture (0,0) lands on the top-left
	 * corner.
	 */
	private float[] mTexPos = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };

	private Context mContext;

	public Square(Context context, GL10 gl, String picPath) {
		mContext = context;
		mSquareTextureId = GLHelper.loadTexture(gl, mContext, picPath);

		// 8 floats × 4 bytes each. Direct buffers in native byte order are needed so GL can read
		// them.
		ByteBuffer imByte = ByteBuffer.allocateDirect(4 * 8);
		imByte.order(ByteOrder.nativeOrder());
		mSquareTexture = imByte.asFloatBuffer();

		// 顶点数组
		ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 8);
		buffer.order(ByteOrder.nativeOrder());
		mVertices = buffer.asFloatBuffer();
	}

	/**
	 * Each corner lies at the half-diagonal mR·√2 from the centre, at 45° ± the rotation. For
	 * example, with mX = mY = 0, mR = 0.1 and no rotation, mPos[0..1] is (-0.1, 0.1), so the
	 * square's side is 2·mR.
	 */
	private void comfirmVertexData() {
		calculatePosition();

		// 矩形
		mPos[0] = (float) (mX - mR * Math.sqrt(2)
				* Math.cos((45 + mRotateAngle) * (float) (Math.PI / 180)));
		mPos[1] = (float) (mY + mR * Math.sqrt(2)
				* Math.sin((45 + mRotateAngle) * (float) (Math.PI / 180)));
		mPos[2] = (float) (mX + mR * Math.sqrt(2)
				* Math.cos((45 - mRotateAngle) * (float) (Math.PI / 180)));
		mPos[3] = (float) (mY + mR * Math.sqrt(2)
				* Math.sin((45 - mRotateAngle) * (float) (Math.PI / 180)));
		mPos[4] = (float) (mX - mR * Math.sqrt(2)
				* Math.cos((45 - mRotateAngle) * (float) (Math.PI / 180)));
		mPos[5] = (float) (mY - mR * Math.sqrt(2)
				* Math.sin((45 - mRotateAngle) * (float) (Math.PI / 180)));
		mPos[6] = (float) (mX + mR * Math.sqrt(2)
				* Math.cos((45 + mRotateAngle) * (float) (Math.PI / 180)));
		mPos[7] = (float) (mY - mR * Math.sqrt(2)
				* Math.sin((45 + mRotateAngle) * (float) (Math.PI / 180)));

		Log.v("Yu", "pos:(" + mPos[0] + "," + mPos[1] + ") (" + mPos[2] + ","
				+ mPos[3] + ") (" + mPos[4] + ","
				+ mPos[5]
				+ ") (" + mPos[6] + ","
				+ mPos[7]
				+ ")");

		// clear() lets put write from index 0, and position(0) rewinds the buffer so GL reads it
		// from the first float.
		mVertices.clear();
		mVertices.put(mPos);
		mVertices.position(0);

		mSquareTexture.clear();
		mSquareTexture.put(mTexPos);
		mSquareTexture.position(0);
	}

	public void draw(GL10 gl) {
		// While the countdown is above zero, the particle is neither moved nor drawn, which
		// staggers when particles first appear.
		if (mGenerateTime > 0) {
			mGenerateTime--;
			return;
		}

		comfirmVertexData();
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Standard alpha blending; the colour's alpha mAlpha scales the texture's alpha.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glAlphaFunc(GL10.GL_GREATER, 0f);
		gl.glColor4f(1.0f, 1.0f, 1.0f, mAlpha);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mSquareTextureId);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mSquareTexture);
		// Four vertices in a strip make two triangles, (0,1,2) and (1,2,3), which together cover
		// the square.
		GLES20.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// The client states and capabilities enabled above are switched off so other drawing is
		// not affected.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
	}

}
