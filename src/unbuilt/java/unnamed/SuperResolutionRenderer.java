/*
 * Renders each RenderTexture frame with OpenGL ES 2.0 onto its EGL surfaces, optionally running it
 * through a super-resolution processor first. drawTexture latches the newest image and calls
 * processSuperResolution when the algorithm type, oclEnabled and the texture's mode allow it. It
 * then draws either the processor's 2D output with the plain program or the original OES texture
 * with the matrix program, first to each extra surface and then to the main one. Handler messages
 * configure the processor (what 12) and attach or release surfaces (what 25). initPrograms must
 * run before drawing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Surface;

import java.util.Map;

/**
 * 超分渲染器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SuperResolutionRenderer extends BaseGlRenderer {

    /**
     * Vertex shader for the 2D program. Texture coordinates pass through untouched because the
     * transform matrix goes to the processor in processSuperResolution instead.
     */
    private final String vertexSource =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position =  aPosition;\n" +
                    "  vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n";

    private final String fragmentSource =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    /**
     * Vertex shader for external frames: uSTMatrix, filled from tex.getTransformMatrix in
     * drawOesTexture, maps the quad's coordinates into the frame's image.
     */
    private final String vertexSourceOes =
            "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = aPosition;\n" +
                    "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}\n";

    /**
     * Sampling a samplerExternalOES needs the GL_OES_EGL_image_external directive ahead of any
     * other shader code.
     */
    private final String fragmentSourceOes =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    // sr failed
    private boolean srFailed = false;
    // sr processor
    protected SuperResolutionProcessor srProcessor = null;
    /**
     * Starts at 3, a type drawTexture never sends to the processor, since only types 0 and 1 are
     * processed. setSuperResolutionConfig rebuilds the processor only when the type changes, so a
     * first config with type 3 leaves srProcessor null.
     */
    protected int srAlgType = 3;
    private static SuperResolutionRenderer instance;

    public SuperResolutionRenderer(boolean enableSrAndOcl, int type) {
        super(enableSrAndOcl, type);
    }

    @Override
    protected void releaseSuperResolution() {
        // release sr processor
        if (srProcessor != null) {
            Logger.d(TAG, "release video sr");
            srProcessor.release();
            srProcessor = null;
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        instance = null;
    }

    @Override
    protected void dispatchMessage(Message msg) {
        // Runs on the renderer's handler: what 12 applies a super-resolution config from the
        // message bundle, what 25 changes a texture's surfaces, and other codes do nothing.
        switch (msg.what) {
            case 12:
                // 超分配置
                setSuperResolutionConfig(msg);
                break;
            case 25:
                // 绑定/解绑surface
                Bundle data = msg.getData();
                // The bundle carries the Surface under "surface" and the RenderTexture under
                // "texture". arg1 picks the action: 1 attaches, 2 reattaches and 3 releases all
                // surfaces; any other value does nothing.
                Surface surface = (Surface) data.getParcelable("surface");
                RenderTexture tex = (RenderTexture) data.getSerializable("texture");
                int op = msg.arg1;
                if (op == 1) {
                    tex.attachSurface(surface);
                } else if (op == 2) {
                    tex.reattachSurface(surface);
                } else if (op == 3) {
                    tex.releaseSurfaces();
                }
                break;
            default:
                // ignored
        }
    }

    @Override
    protected boolean drawTexture(RenderTexture tex) {
        // Returns true only when drawing finished with no pending GL error; every early exit
        // returns false without drawing.
        if (tex == null) {
            Logger.d(TAG, "surface texture is null not draw");
            return false;
        }

        boolean texReleased = false;

        // The released check and updateTexImage run under the frame lock, and the finally unlocks
        // it on the early return and on exceptions alike.
        try {
            tex.lockFrame();
            if (tex.isReleased()) {
                // 已释放
                Logger.d(TAG, "surface texture is released not draw");
                return false;
            }
            // 更新surface内容到纹理
            tex.updateTexImage();
        } finally {
            tex.unlockFrame();
        }

        // This is checked after updateTexImage, so a paused texture still consumes its newest
        // frame while nothing is drawn.
        if (tex.isPaused()) {
            // 暂停
            Logger.d(TAG, "texture" + tex + " is paused");
            return false;
        }

        // Without a bound EGL surface, drawing fails if no Surface was ever given. Otherwise the
        // EGL surface is recreated here, unless a what 4 message is already queued, in which case
        // drawing continues without the retry.
        if (!tex.hasSurface()) {
            if (tex.getSurface() == null) {
                Logger.d(TAG, "texture : " + tex + " not set surface");
                return false;
            }

            if (!this.handler.hasMessages(4)) {
                Logger.d(TAG, "texture : " + tex + ", retry create");
                if (!tex.recreateEglSurface(false, EGL14.EGL_NO_SURFACE)) {
                    Logger.d(TAG, "texture : " + tex + ", retry failed");
                    return false;
                }
            }
        }

        // 获取texture
        GlContextHolder gch = tex.getGlContext();
        int textureId = gch.getTextureId();
        int targetTextureId = textureId;
        boolean is2DTexture = false;

        // Super resolution runs only for algorithm types 0 and 1, with oclEnabled set and the
        // texture in SR mode 1. On a -1 result the frame is drawn from the original OES texture,
        // so a failed pass still shows the frame.
        if ((srAlgType == 0
                || 1 == srAlgType)
                && oclEnabled && tex.getSrMode() == 1) {
            int texture2D = processSuperResolution(textureId, tex, true);
            if (texture2D != -1) {
                Logger.d(TAG, "sr process success");
                targetTextureId = texture2D;
                is2DTexture = true;
            } else {
                is2DTexture = false;
                Logger.d(TAG, "ocl sr failed");
            }
        }

        // Each extra EGL surface gets the frame at its own size, made current and unbound one by
        // one. texReleased records that another surface was current, so the texture is made
        // current again before the final draw.
        for (Map.Entry<Surface, EGLSurface> entry : tex.getEglSurfaces().entrySet()) {
            EGLSurface surface = entry.getValue();
            tex.makeCurrent(surface);
            // drawFrame takes height before width; keep this argument order at every call.
            drawFrame(targetTextureId, tex, is2DTexture, tex.getSurfaceHeight(surface), tex.getSurfaceWidth(surface));
            tex.unbindSurface(surface);
            texReleased = true;
        }

        // If another texture was last current, a texture with no bound surface gives up and
        // releases its GL context. Otherwise it takes over, and currentSurfaceId records the
        // switch for the next frame.
        if (!tex.isCurrentSurface(this.currentSurfaceId)) {
            if (!tex.hasSurface()) {
                // 没有绑定surface
                Logger.d(TAG, "tex: " + tex + " not current object id "
                        + this.currentSurfaceId + ", " + tex.getCurrentSurfaceId());
                gch.release();
                return false;
            } else {
                Logger.d(TAG, "not active texture but already make current : " + tex);
                tex.makeCurrentTexture();
                currentSurfaceId = tex.getCurrentSurfaceId();
                Logger.d(TAG, "texture switch surface & playing " + this.currentSurfaceId);
            }
        } else if (texReleased) {
            tex.makeCurrentTexture();
        }

        // The main draw uses the texture's own draw size, after all extra surfaces have been
        // served.
        drawFrame(targetTextureId, tex, is2DTexture, tex.getDrawHeight(), tex.getDrawWidth());
        gch.release();

        int error = GLES20.glGetError();
        return error == GLES20.GL_NO_ERROR;
    }

    @Override
    protected void initPrograms() {
        // An init state of -1 skips program creation entirely.
        if (initState == -1) {
            return;
        }

        // The external program is always built; the 2D program is built only when oclEnabled is
        // set, since it draws nothing but processor output.
        initExternalProgram();
        initTextureProgram();
    }

    @Override
    protected void deletePrograms() {
        Logger.d(TAG, "delete program");
        // Only positive ids are deleted, since a program that was never created has no positive
        // id.
        if (externalProgram > 0) {
            GLES20.glDeleteProgram(externalProgram);
        }
        if (textureProgram > 0) {
            GLES20.glDeleteProgram(textureProgram);
        }
    }

    /**
     * Returns the processor's output texture id, or -1 so that drawTexture falls back to the OES
     * frame. After a failed init, the first frame sets SR status 1 and clears srFailed, so that
     * status is set once per failure. A failed process call sets status 2 on every such frame.
     */
    private int processSuperResolution(int textureId, RenderTexture tex, boolean isOES) {
        int texWidth = tex.getWidth();
        int texHeight = tex.getHeight();

        if (this.srProcessor == null) {
            if (srFailed) {
                // 超分初始化失败
                tex.setSrStatus(1);
                srFailed = false;
            }
            return -1;
        }

        if (!tex.ensureTextureSize(texWidth, texHeight)) {
            return -1;
        }

        // 获取变换矩阵
        tex.getTransformMatrix(transformMatrix);

        // 执行超分
        if (this.srProcessor.process(textureId, texWidth, texHeight, transformMatrix, isOES) == -1) {
            Logger.d(TAG, "process SR failed");
            tex.setSrStatus(2);
            return -1;
        }

        return this.srProcessor.getOutputTexture();
    }

    /**
     * Clears to transparent black, feeds four 3-float positions and 2-float coordinates, and draws
     * a triangle strip. It then unbinds the texture and disables both attributes so they don't
     * stay enabled for the other program.
     */
    private void drawTexture2D(int texture, int surfaceWidth, int surfaceHeight) {
        // 使用2D渲染程序
        GLES20.glUseProgram(textureProgram);

        // 清除上下文
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // 绘制区域
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        // 输入顶点数据
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texPosLoc, VERTEX_COMPONENT,
                GLES20.GL_FLOAT, false, VERTEX_STRIDE, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texPosLoc);

        // 纹理坐标
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordLoc, TEXTURE_COMPONENT,
                GLES20.GL_FLOAT, false, TEXTURE_STRIDE, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);

        // 纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        // draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, NUM_VERTEX);
        // 取消绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // 取消顶点属性数组
        GLES20.glDisableVertexAttribArray(this.texPosLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
    }

    /**
     * Draws the same quad as drawTexture2D, but through the external program, with the frame's
     * transform matrix fetched fresh for each draw and the texture bound to the external OES
     * target.
     */
    private void drawOesTexture(int texture, RenderTexture tex, int surfaceWidth, int surfaceHeight) {
        // 使用外部渲染程序
        GLES20.glUseProgram(externalProgram);

        // 获取变换矩阵
        tex.getTransformMatrix(transformMatrix);

        // 清除
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // 绘制
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        // 顶点
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.externalPosLoc, VERTEX_COMPONENT,
                GLES20.GL_FLOAT, false, VERTEX_STRIDE, vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.externalPosLoc);

        // 图像
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(this.externalTexCoordLoc, TEXTURE_COMPONENT,
                GLES20.GL_FLOAT, false, TEXTURE_STRIDE, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.externalTexCoordLoc);

        // 设置渲染矩阵
        GLES20.glUniformMatrix4fv(this.externalMatrixLoc, 1, false, transformMatrix, 0);

        // 绑定纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        // 设置纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 执行绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, NUM_VERTEX);
        // 取消绑定纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // 取消顶点属性数组
        GLES20.glDisableVertexAttribArray(this.externalPosLoc);
        GLES20.glDisableVertexAttribArray(this.externalTexCoordLoc);
    }

    /**
     * is2DTexture is true only after a successful super-resolution pass, so the id is then the
     * processor's 2D output rather than the OES texture.
     */
    private void drawFrame(int textureId, RenderTexture tex, boolean is2DTexture, int surfaceHeight, int surfaceWidth) {
        if (is2DTexture) {
            // 使用2D渲染程序
            drawTexture2D(textureId, surfaceWidth, surfaceHeight);
        } else {
            // 外部渲染
            drawOesTexture(textureId, tex, surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Each vertex is 3 floats, giving a stride of 3 × 4 = 12 bytes; texture coordinates are 2
     * floats, or 8 bytes. Four vertices make the triangle-strip quad.
     */
    private static final int VERTEX_COMPONENT = 3;
    private static final int VERTEX_STRIDE = VERTEX_COMPONENT * 4;
    private static final int TEXTURE_COMPONENT = 2;
    private static final int TEXTURE_STRIDE = TEXTURE_COMPONENT * 4;
    private static final int NUM_VERTEX = 4;

    /**
     * Compiles the external program and looks up its two attributes and its matrix uniform; the
     * first missing location reports error 0 and stops, leaving later locations unset.
     */
    private void initExternalProgram() {
        externalProgram = GlShaderUtil.createProgram(
                GlShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexSourceOes),
                GlShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSourceOes),
                null);
        GLES20.glUseProgram(externalProgram);

        externalPosLoc = GLES20.glGetAttribLocation(externalProgram, "aPosition");
        if (externalPosLoc == -1) {
            reportError(0, "Could not get attrib location for vPosition");
            return;
        }
        externalTexCoordLoc = GLES20.glGetAttribLocation(externalProgram, "aTextureCoord");
        if (externalTexCoordLoc == -1) {
            reportError(0, "Could not get attrib location for aTextureCoord");
            return;
        }
        externalMatrixLoc = GLES20.glGetUniformLocation(externalProgram, "uSTMatrix");
        if (externalMatrixLoc == -1) {
            reportError(0, "Could not get attrib location for uSTMatrix");
        }
    }

    /**
     * Builds the 2D program only when oclEnabled is set, stopping at the first missing attribute
     * with error 0.
     */
    private void initTextureProgram() {
        if (!this.oclEnabled) {
            return;
        }

        textureProgram = GlShaderUtil.createProgram(
                GlShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource),
                GlShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource),
                null);
        GLES20.glUseProgram(textureProgram);

        texPosLoc = GLES20.glGetAttribLocation(textureProgram, "aPosition");
        if (texPosLoc == -1) {
            reportError(0, "Could not get attrib location for aPosition");
            return;
        }
        texCoordLoc = GLES20.glGetAttribLocation(textureProgram, "aTextureCoord");
        if (texCoordLoc == -1) {
            reportError(0, "Could not get attrib location for aTextureCoord");
        }
    }

    /**
     * Reads the algorithm type, an optional max size and three path or name strings from the
     * bundle. A config missing any of the three strings is dropped with no change of state.
     */
    private void setSuperResolutionConfig(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger.d(TAG, "set super resolution config but missing bundle?");
            return;
        }
        int algType = data.getInt("srAlgType");
        int maxSizeWidth = data.getInt("srMaxSizeWidth");
        int maxSizeHeight = data.getInt("srMaxSizeHeight");
        String kernelBinPath = (String) data.getSerializable("kernelBinPath");
        String oclModleName = (String) data.getSerializable("oclModleName");
        String dspModleName = (String) data.getSerializable("dspModleName");

        if (kernelBinPath == null || kernelBinPath.isEmpty()
                || oclModleName == null || oclModleName.isEmpty()
                || dspModleName == null || dspModleName.isEmpty()) {
            Logger.d(TAG, "sr config is empty");
            return;
        }

        // The processor is rebuilt only when the algorithm type changes, so a repeated config with
        // the same type keeps the current processor even if its max size differs.
        if (this.srAlgType != algType) {
            if (this.srProcessor != null) {
                // 已经初始化，重新初始化
                Logger.d(TAG, "release prev SR instance");
                this.srProcessor.release();
                this.srProcessor = null;
            }

            Logger.d(TAG, "start init sr");
            // 执行初始化
            this.srProcessor = new SuperResolutionProcessor();
            boolean ret;
            // Both max dimensions must be positive to use initWithMaxSize, which is passed height
            // first; 1920 × 0, for example, falls back to plain init.
            if (maxSizeWidth > 0 && maxSizeHeight > 0) {
                ret = this.srProcessor.initWithMaxSize(kernelBinPath, algType, true,
                        maxSizeHeight, maxSizeWidth);
                // On failure the processor is dropped and srFailed is set, while srAlgType stays
                // unchanged, so sending the same config again retries the init.
                if (!ret) {
                    this.srFailed = true;
                    Logger.d(TAG, "sr init set max texture size failed");
                    this.srProcessor.release();
                    this.srProcessor = null;
                    return;
                }
            } else {
                ret = this.srProcessor.init(
                        kernelBinPath,
                        algType,
                        true);
                if (!ret) {
                    this.srFailed = true;
                    Logger.d(TAG, "sr init failed");
                    this.srProcessor.release();
                    this.srProcessor = null;
                    return;
                }
            }
            // The type is recorded only after a successful init, which is what lets a failed type
            // be retried.
            this.srAlgType = algType;
            Logger.d(TAG, "init sr success");
        }
    }
}
