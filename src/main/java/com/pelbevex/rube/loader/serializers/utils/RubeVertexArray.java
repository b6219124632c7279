/*
 * Holds vertex coordinates as parallel x and y arrays and pairs them into Vector2 points.
 */
package com.pelbevex.rube.loader.serializers.utils;

import com.badlogic.gdx.math.Vector2;

public class RubeVertexArray {

    public float[] x, y;

    public Vector2[] toVector2()
    {
        // Returns null rather than an empty array when either array is missing, the lengths differ
        // or there are no vertices.
        if (x == null || y == null || x.length != y.length || x.length == 0) return null;

        Vector2[] result = new Vector2[x.length];

        for (int i = 0; i < x.length; i++)
        {
            result[i] = new Vector2(x[i], y[i]);
        }

        return result;
    }
}
