package com.jaltelio.QDReader.readerengine.openGL;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the emotion particle effects: a transparent GL surface laid over the activity's content,
 * drawn by a fireworks or scatter renderer, and loads the particles' textures from the assets.
 */
public class GLHelper {

    /**
     * Fireworks rising from the touch height y (-1 bottom .. 1 top); flag picks the screen whose
     * emotion row gives the start x (see FireworksGLRender).
     */
    public static FireworksGLRender showFireworksOpenGL(Activity activity, GLSurfaceView view, float y,
                                                        EmotionEvent event, int flag) {
        FireworksGLRender render = new FireworksGLRender(activity, event.getType(),
                event.getEventName() == EmotionEvent.FIREWORK_EMOTION2, y, flag);
        attach(activity, view, render);
        return render;
    }

    /** Fireworks rising from the touch point (x -0.5 .. 0.5, y -1 .. 1). */
    public static FireworksGLRender showFireworksOpenGL(Activity activity, GLSurfaceView view, float y,
                                                        EmotionEvent event, float x) {
        FireworksGLRender render = new FireworksGLRender(activity, event.getType(),
                event.getEventName() == EmotionEvent.FIREWORK_EMOTION2, y, x);
        attach(activity, view, render);
        return render;
    }

    /** Emotions scattered over the whole screen, falling until setCanFall(false). */
    public static ScatterGLRender showScatterOpenGL(Activity activity, GLSurfaceView view, EmotionEvent event) {
        ScatterGLRender render = new ScatterGLRender(activity, event.getType());
        attach(activity, view, render);
        return render;
    }

    private static void attach(Activity activity, GLSurfaceView view, GLSurfaceView.Renderer render) {
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        view.setZOrderOnTop(true);
        view.setRenderer(render);
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes a texture of the asset picPath and returns its name. An image that can't be read
     * becomes a single grey texel, so the particle still shows.
     */
    public static int loadTexture(GL10 gl, Context context, String picPath) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(picPath);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return textures[0];
    }
}
