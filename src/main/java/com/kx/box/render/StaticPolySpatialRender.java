/*
 * Merges static polygon outlines, scaled from pixels to metres and optionally placed by a Box2D
 * body, into one indexed triangle mesh drawn in a single flat color. add triangulates each outline
 * and appends its vertices and indices to staging arrays; bind sorts the polygons by their
 * smallest x, rebuilds the arrays in that order, uploads them and records where each 1024-unit x
 * band begins. render then draws only the triangle range for the bands near a given position. The
 * order is begin, add for each polygon, bind, then render any number of times.
 */
package com.kx.box.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class StaticPolySpatialRender implements Disposable {
    /**
     * 50 pixel per meter
     */
    public static final float PIXELS_PER_METER = 50;
    public static final float METER_PER_PIXEL = 1.0f / PIXELS_PER_METER;

    /**
     * Shared by all instances; computeTriangles returns indices into the polygon's own vertex
     * list, starting at 0.
     */
    private static EarClippingTriangulator kECT = new EarClippingTriangulator();

    private static final int MAX_SPRITES = 10240;

    private Color color = Color.GRAY;

    private float[] vertices;

    private Array<PolyEntry> bodies;

    private short[] triangles;

    private Mesh mesh;

    private int vertexIndex;

    private int triangleIndex;

    private int[] indexes;

    private ShaderProgram mShader;

    private int mColorPos;
    private int mProjPos;

    public StaticPolySpatialRender() {
        mesh = new Mesh(true, MAX_SPRITES * 4, MAX_SPRITES * 6, new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"));

        mShader = createDefaultShader();
        mColorPos = mShader.getUniformLocation("color");
        mProjPos = mShader.getUniformLocation("u_projTrans");
        begin();
    }

    /**
     * Scales the pixel coordinates in place by 1/50 and records the smallest x; a vertex at x =
     * 100 becomes 2.0.
     */
    private PolyEntry calVertices(float[] vertices) {
        PolyEntry inter = new PolyEntry();
        for (int i = 0; i < vertices.length; i += 2) {
            vertices[i] *= METER_PER_PIXEL;
            vertices[i + 1] *= METER_PER_PIXEL;
            if (vertices[i] < inter.minX)
                inter.minX = vertices[i];
        }
        return inter;
    }

    /**
     * Scales each vertex, rotates it by angle degrees around the origin and moves it by the body
     * position, writing back into the caller's array; minX is taken after the move.
     */
    private PolyEntry calVertices(float[] vertices, Vector2 position, float angle) {
        PolyEntry inter = new PolyEntry();
        float cos = MathUtils.cosDeg(angle);
        float sin = MathUtils.sinDeg(angle);
        for (int i = 0, len = vertices.length; i < len; i += 2) {
            float x = vertices[i] * METER_PER_PIXEL;
            float y = vertices[i + 1] * METER_PER_PIXEL;
            vertices[i] = x * cos - y * sin + position.x;
            vertices[i + 1] = x * sin + y * cos + position.y;
            if (vertices[i] < inter.minX)
                inter.minX = vertices[i];
        }
        return inter;
    }


    public static ShaderProgram createDefaultShader() {
        String vertexShader = "attribute vec4 a_position;\n" + "uniform mat4 u_projTrans;\n" + "void main()\n" + "{\n"
                + "   gl_Position =  u_projTrans * a_position;\n" + "}\n";
        String fragmentShader = "#ifdef GL_ES\n"
                + "#define LOWP lowp\n"
                + "precision mediump float;\n"
                + "#else\n"
                + "#define LOWP \n"
                + "#endif\n"
                + "uniform vec4 color;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "  gl_FragColor = color;\n"
                + "}";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled())
            throw new IllegalArgumentException("couldn't compile shader: " + shader.getLog());
        return shader;
    }

    /**
     * Selection sort by ascending minX: each pass finds the smallest remaining entry and swaps it
     * into place.
     */
    private void sort(Array<PolyEntry> array) {
        for (int i = 0; i < array.size; ++i) {
            int index = i;
            for (int j = i + 1, jlen = array.size; j < jlen; ++j)
                if (array.get(j).minX < array.get(index).minX)
                    index = j;
            if (i != index) {
                PolyEntry tmp = array.get(i);
                array.set(i, array.get(index));
                array.set(index, tmp);
            }
        }
    }

    /**
     * minX starts at Float.MAX_VALUE so any finite vertex x replaces it. The starts and counts
     * locate the polygon in the staging arrays, in floats for vertices and in indices for
     * triangles.
     */
    private static class PolyEntry {
        float minX = Float.MAX_VALUE;

        int vertexStart;
        int vertexCount;
        int triangleStart;
        int triangleCount;

        PolyEntry() {

        }

        public void setTriangle(int start, int count) {
            triangleStart = start;
            triangleCount = count;
        }

        public void setVert(int start, int count) {
            vertexStart = start;
            vertexCount = count;
        }
    }

    /**
     * The vertex array is modified in place by the conversion. Triangle indices are stored
     * unshifted and get their offset only in bind, once the polygon's place in the sorted order is
     * known.
     */
    public void add(float[] vertices, Body body) {
        short[] triangles = kECT.computeTriangles(vertices).toArray();
        PolyEntry bi;

        if (body == null) {
            bi = calVertices(vertices);
        } else {
            bi = calVertices(vertices, body.getPosition(), body.getAngle() * MathUtils.radiansToDegrees);
        }
        bodies.add(bi);

        bi.setTriangle(triangleIndex, triangles.length);
        System.arraycopy(triangles, 0, this.triangles, triangleIndex, triangles.length);
        triangleIndex += triangles.length;

        bi.setVert(vertexIndex, vertices.length);
        System.arraycopy(vertices, 0, this.vertices, vertexIndex, vertices.length);
        vertexIndex += vertices.length;
    }

    public void begin() {
        vertices = new float[MAX_SPRITES * 4];
        triangles = new short[MAX_SPRITES * 6];
        bodies = new Array<PolyEntry>(128);
        vertexIndex = 0;
        triangleIndex = 0;
    }

    public void bind() {
        sort(bodies);
        // One slot per 1024-unit band up to the largest minX, rounded: if the last sorted minX is
        // 3000.3, 3000 >> 10 is 2 and there are three slots. At least one polygon must have been
        // added, as bodies.get(-1) throws.
        indexes = new int[((int) (bodies.get(bodies.size - 1).minX + 0.5f) >> 10) + 1];
        int vi = 0;
        int gap = 0;
        float[] vs = new float[vertexIndex];
        short[] ts = new short[triangleIndex];
        int ti = 0;
        for (int i = 0, ii = 0; i < bodies.size; ++i) {
            PolyEntry inter = bodies.get(i);
            // remember the first triangle index each time minX passes the next 1024 step
            if (inter.minX > gap) {
                indexes[ii++] = ti;
                gap += 1024;
            }
            // vi counts floats, so vi / 2 is the number of vertices already copied; if the first
            // polygon has four vertices, the second one's indices are raised by 4.
            int index = vi / 2;
            for (int j = inter.triangleStart, jlen = (inter.triangleStart + inter.triangleCount); j < jlen; ++j, ++ti)
                ts[ti] = (short) (triangles[j] + index);
            System.arraycopy(vertices, inter.vertexStart, vs, vi, inter.vertexCount);
            vi += inter.vertexCount;
        }
        mesh.setVertices(vs, 0, vi);
        mesh.setIndices(ts, 0, ti);

        // The staging arrays are dropped after upload, so add must not be called again until begin
        // reallocates them.
        vertices = null;
        triangles = null;
    }

    @Override
    public void dispose() {
        mesh.dispose();
        if (mShader != null) {
            mShader.dispose();
        }
    }

    /**
     * Low ten bits, the position within a 1024-unit band.
     */
    private static final int mask = ((1 << 10) - 1);

    /**
     * top is split into a band, top >> 10, and an offset within it, top & mask. For top = 2500 the
     * band is 2 and the offset 452; if 452 is not above the screen width, slots 1 to 3 bound the
     * range, else slots 2 to 4. Blending is off for the draw and turned back on afterwards.
     */
    public void render(Matrix4 projMatrix, int top) {
        int count = top >> 10;
        int start = count;
        int end = count + 1;
        if ((top & mask) > Gdx.graphics.getWidth()) {
            end++;
        } else {
            start--;
            if (start <= 0)
                start = 0;
        }
        // A slot holds the first triangle index of its polygons: the first slot starts at 0, so
        // polygons left of x = 0 are drawn too, and past the last slot the range ends with the
        // last index.
        start = start == 0 ? 0 : start < indexes.length ? indexes[start] : triangleIndex;
        end = end < indexes.length ? indexes[end] : triangleIndex;
        Gdx.gl.glDisable(GL20.GL_BLEND);
        mShader.begin();
        mShader.setUniformf(mColorPos, color.r, color.g, color.b, color.a);
        mShader.setUniformMatrix(mProjPos, projMatrix);
        mesh.render(mShader, GL20.GL_TRIANGLES, start, end - start);
        mShader.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
    }

    /**
     * Resets the write positions and forgets the added polygons. The arrays are not reallocated,
     * so after bind, begin is still needed before add.
     */
    public void reset() {
        vertexIndex = 0;
        triangleIndex = 0;
        bodies.clear();
    }


    /**
     * The color object is kept as given and read at each render.
     */
    public void setColor(Color color) {
        this.color = color;
    }
}
