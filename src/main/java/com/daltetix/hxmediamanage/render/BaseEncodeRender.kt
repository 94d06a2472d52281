package com.daltetix.hxmediamanage.render

import android.opengl.GLES20
import com.daltetix.hxmediamanage.utils.GLUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws one video frame from two textures and a transition weight onto a full-size quad. A
 * subclass gives the fragment shader, which reads uTexture0, uTexture1, uOffset and vTexCoord.
 * The GL objects belong to the context current in onCreate, so a render shared by several
 * encoders is set up again by each of them.
 */
abstract class BaseEncodeRender {
    protected var program = 0
    protected var width = 0
    protected var height = 0
    private var positionHandle = 0
    private var texCoordHandle = 0
    private var texture0Handle = 0
    private var texture1Handle = 0
    private var offsetHandle = 0

    /** Fragment shader source; see the class comment for the names it uses. */
    protected abstract fun getFragmentShader(): String

    protected open fun getVertexShader(): String = VERTEX_SHADER

    open fun onCreate() {
        program = GLUtil.createProgram(getVertexShader(), getFragmentShader())
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord")
        texture0Handle = GLES20.glGetUniformLocation(program, "uTexture0")
        texture1Handle = GLES20.glGetUniformLocation(program, "uTexture1")
        offsetHandle = GLES20.glGetUniformLocation(program, "uOffset")
    }

    open fun onSizeChanged(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * @param offset weight of texture1, from 0 (texture0 alone) to 1 (texture1 alone)
     */
    open fun onDraw(texture0: Int, texture1: Int, offset: Float) {
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture0)
        GLES20.glUniform1i(texture0Handle, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1)
        GLES20.glUniform1i(texture1Handle, 1)
        GLES20.glUniform1f(offsetHandle, offset)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, VERTICES)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, TEX_COORDS)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    open fun onRelease() {
        if (program != 0) {
            GLES20.glDeleteProgram(program)
            program = 0
        }
    }

    companion object {
        private const val VERTEX_SHADER = """
            attribute vec4 aPosition;
            attribute vec2 aTexCoord;
            varying vec2 vTexCoord;
            void main() {
                gl_Position = aPosition;
                vTexCoord = aTexCoord;
            }
        """

        private val VERTICES = floatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))

        /** A bitmap's first row is texture row 0, so the top of the quad reads t = 0. */
        private val TEX_COORDS = floatBuffer(floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f))

        private fun floatBuffer(values: FloatArray): FloatBuffer {
            val buffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            buffer.put(values).position(0)
            return buffer
        }
    }
}
