package com.pelbevex.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * An image of a RUBE scene: its file, the body it is fixed to (null for none), its center and angle
 * relative to that body, its size in world units, whether it is mirrored, and its tint.
 */
public class RubeImage {

	public String file;
	public Body body;
	public Vector2 center = new Vector2();
	public float angleInRads;
	public float width;
	public float height;
	public boolean flip;
	/**
	 * A copy, so tinting one image changes neither the other images nor Color.WHITE.
	 */
	public Color color = new Color(Color.WHITE);
}
