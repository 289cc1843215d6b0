/*
 * The constructor compiles and links a shader pair that samples an external OES texture, so it
 * must run with a GL context current. draw binds that texture on unit 0, maps the quad's texture
 * coordinates through the given matrix and fills the viewport with a four-vertex strip. Vertex
 * data sits in direct buffers built once per instance. release deletes the program.
 */
package gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a camera picture (an external OES texture with its transform matrix) into the bound
 * framebuffer. Made and used on one GL thread.
 */
public class ImageDrawer {
    /**
     * Positions pass straight through; only the texture coordinates are moved by texMatrix.
     */
    private static final String VERTEX = "uniform mat4 texMatrix;\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 texCoord;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  vTex = (texMatrix * texCoord).xy;\n"
            + "}\n";
    /**
     * The extension line has to come before any other statement, and samplerExternalOES cannot be
     * used without it.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform samplerExternalOES tex;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(tex, vTex);\n"
            + "}\n";
    /**
     * The clip-space corners in the order bottom-left, bottom-right, top-left, top-right, which a
     * triangle strip turns into two triangles covering the whole viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The texture corners in the same order, over the full 0 to 1 range before the matrix is
     * applied.
     */
    private static final float[] TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int program;
    private final FloatBuffer quad = floats(QUAD);
    private final FloatBuffer tex = floats(TEX);

    public ImageDrawer() {
        program = GLES20.glCreateProgram();
        int vertexShader = shader(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fragmentShader = shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Deleting the shaders after linking is allowed: GL keeps them while they are attached to
        // the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        GlUtil.checkGlError("ImageDrawer");
    }

    private static FloatBuffer floats(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct and in native order; at
        // 4 bytes per float, QUAD's 8 floats take 32 bytes. The position is reset to 0 so GL reads
        // from the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    /** Draws the texture over the viewport; frameWidth and frameHeight are the picture's size. */
    public void draw(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
                     int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        GLES20.glUseProgram(program);
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        // Points the sampler at unit 0, the unit made active two lines above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "texMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "position");
        int texCoord = GLES20.glGetAttribLocation(program, "texCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex; a stride of 0 means the values are tightly packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Unbinds the texture so it is not left bound for later GL work on this thread.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GlUtil.checkGlError("ImageDrawer.draw");
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }
}
