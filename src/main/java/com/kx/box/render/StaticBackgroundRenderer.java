/*
 * Batches static scene2d images into one indexed mesh of textured quads so they can be drawn with
 * a single render call. Each setup call appends one image's quad to a shared vertex array and
 * counts it; draw then uploads the filled part and renders the quads with the sprite batch's
 * current shader. setup must run for every image before draw, and every quad is drawn with the
 * texture of the most recently set up image.
 */
package com.kx.box.render;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.kx.box.CrazyWheel;

import java.nio.Buffer;

public class StaticBackgroundRenderer implements Disposable {

    /**
     * Capacity in quads: 128 quads need 512 vertices and 768 indices, well within the short index
     * range.
     */
    private static final int MAX_SPRITES = 128;

    /**
     * Four floats per vertex (x, y, u, v) and four vertices per quad, so each quad takes 16
     * floats.
     */
    private final float[] vertices;

    private Texture texture;

    private Mesh mesh;

    private int count = 0;

    private SpriteBatch batch;

    private ShaderProgram mShader;

    public StaticBackgroundRenderer(SpriteBatch batch) {
        this.batch = batch;

        mesh = new Mesh(true, MAX_SPRITES * 4, MAX_SPRITES * 6,
                new VertexAttribute(VertexAttributes.Usage.Position, 2,
                        "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates,
                        2, "a_texCoord0"));

        vertices = new float[MAX_SPRITES * 4 * 4];

        // Each quad k uses vertices 4k to 4k+3 as two triangles (0,1,2) and (2,3,0); for quad 1
        // the six indices are 4,5,6,6,7,4.
        int len = MAX_SPRITES * 6;
        short[] indices = new short[len];
        short j = 0;
        for (int i = 0; i < len; i += 6, j += 4) {
            indices[i + 0] = (short) (j + 0);
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) (j + 0);
        }
        mesh.setIndices(indices);
        mShader = batch.getShader();
    }

    public static ShaderProgram createDefaultShader() {
        String vertexShader = "attribute vec4 a_position;\n"
                + "attribute vec4 a_color;\n"
                + "attribute vec2 a_texCoord0;\n"
                + "uniform mat4 u_projTrans;\n"
                + "varying vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "   v_color = a_color;\n"
                + "   v_texCoords = a_texCoord0;\n"
                + "   gl_Position =  u_projTrans * a_position;\n"
                + "}\n";
        String fragmentShader = "#ifdef GL_ES\n"
                + "#define LOWP lowp\n"
                + "precision mediump float;\n"
                + "#else\n"
                + "#define LOWP \n"
                + "#endif\n"
                + "varying LOWP vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "uniform sampler2D u_texture;\n"
                + "void main()\n"
                + "{\n"
                + "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n"
                + "}";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled())
            throw new IllegalArgumentException(
                    "couldn't compile shader: " + shader.getLog());
        return shader;
    }

    @Override
    public void dispose() {
        // Releases only the mesh; the texture belongs to the image's region and the shader to the
        // batch. Clearing the field makes a second call do nothing.
        if (mesh != null) {
            mesh.dispose();
            mesh = null;
        }
    }

    int idx = 0;

    /**
     * offset is the first index to draw. The index limit is quads times six: after three setups
     * idx is 48, so the limit is 48 / 16 * 6 = 18.
     */
    public void draw(int offset) {
        texture.bind();
        mesh.setVertices(vertices, 0, idx);
        ((Buffer) mesh.getIndicesBuffer()).position(0);
        ((Buffer) mesh.getIndicesBuffer()).limit(idx / 16 * 6);
        mesh.render(CrazyWheel.getSpriteBatch().getShader(),
                GL20.GL_TRIANGLES, offset, count * 6);
    }


    public void setup(Image image) {

        // The image's drawable must be a TextureRegionDrawable, otherwise the cast throws
        // ClassCastException.
        TextureRegion region = ((TextureRegionDrawable) image.getDrawable()).getRegion();
        this.texture = region.getTexture();

        float x1 = image.getX();
        float y1 = image.getY();
        float x2 = x1 + image.getImageWidth();
        float y2 = y1 + image.getImageHeight();
        // V2 goes with the bottom edge y1 and V with the top edge y2, because region V grows
        // downward while y grows upward; the quad is written bottom-left, top-left, top-right,
        // bottom-right to match the index pattern.
        float u = region.getU();
        float v = region.getV2();
        float u2 = region.getU2();
        float v2 = region.getV();
        float[] v2s = vertices;
        v2s[idx++] = x1;
        v2s[idx++] = y1;
        v2s[idx++] = u;
        v2s[idx++] = v;

        v2s[idx++] = x1;
        v2s[idx++] = y2;
        v2s[idx++] = u;
        v2s[idx++] = v2;

        v2s[idx++] = x2;
        v2s[idx++] = y2;
        v2s[idx++] = u2;
        v2s[idx++] = v2;

        v2s[idx++] = x2;
        v2s[idx++] = y1;
        v2s[idx++] = u2;
        v2s[idx++] = v;
        count++;
    }

}
