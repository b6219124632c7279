package com.pelbevex.rube;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;

/**
 * A scene read from a RUBE JSON file: its own Box2D world, the bodies, joints and images in file
 * order, the custom properties of bodies, fixtures and joints, and the items under RUBE's "name".
 * <p>
 * The scene owns its world. {@link #clear()} frees the world and empties the scene; it may be called
 * again, and {@link #dispose()} (called by AssetManager.unload) does the same, so a cleared scene can
 * still be unloaded.
 */
public class RubeScene implements Disposable {

	/** Solver iterations from the file's "velocityIterations" and "positionIterations". */
	public int velocityIterations = 8;
	public int positionIterations = 3;

	private World world;
	/**
	 * The loader adds every body in file order. Joints and images find a body by its index here,
	 * so removing one shifts the rest.
	 */
	private final Array<Body> bodies = new Array<Body>();
	private final Array<Joint> joints = new Array<Joint>();
	private final Array<RubeImage> images = new Array<RubeImage>();
	/**
	 * Keyed by the item object itself: a Body, Fixture, Joint or RubeImage.
	 */
	private final Map<Object, Map<String, Object>> customProperties = new HashMap<Object, Map<String, Object>>();
	/**
	 * Several items may share a name; each is kept, in the order it was added.
	 */
	private final Map<String, Array<Object>> named = new HashMap<String, Array<Object>>();

	public RubeScene(World world) {
		this.world = world;
	}

	/** The scene's world, or null once the scene is cleared. */
	public World getWorld() {
		return world;
	}

	public Array<Body> getBodies() {
		return bodies;
	}

	public Array<Joint> getJoints() {
		return joints;
	}

	public Array<RubeImage> getImages() {
		return images;
	}

	/**
	 * The live map of an item's custom properties (the one getCustom reads), created empty when
	 * missing and createIfMissing is set; otherwise null for an item without properties.
	 */
	public Map<String, Object> getCustomPropertiesForItem(Object item, boolean createIfMissing) {
		Map<String, Object> props = customProperties.get(item);
		if (props == null && createIfMissing) {
			props = new HashMap<String, Object>();
			customProperties.put(item, props);
		}
		return props;
	}

	/** The item's custom property, or null when it has none of that name. */
	public Object getCustom(Object item, String name) {
		Map<String, Object> props = customProperties.get(item);
		return props == null ? null : props.get(name);
	}

	/**
	 * A second value of the same name replaces the first.
	 */
	public void setCustom(Object item, String name, Object value) {
		getCustomPropertiesForItem(item, true).put(name, value);
	}

	/** Files an item under its RUBE "name". */
	public void addNamed(String name, Object item) {
		Array<Object> items = named.get(name);
		if (items == null) {
			items = new Array<Object>();
			named.put(name, items);
		}
		items.add(item);
	}

	/** The items of that type under that RUBE "name", in file order, or null when there are none. */
	public <T> Array<T> getNamed(Class<T> type, String name) {
		Array<Object> items = named.get(name);
		if (items == null) {
			return null;
		}
		// A new array on every call, so changing it does not touch the scene.
		Array<T> result = new Array<T>();
		for (int i = 0; i < items.size; i++) {
			if (type.isInstance(items.get(i))) {
				result.add(type.cast(items.get(i)));
			}
		}
		return result.size == 0 ? null : result;
	}

	/** Frees the world and empties the scene. */
	public void clear() {
		// The null check lets clear run twice, as dispose after clear does, without freeing the
		// world again.
		if (world != null) {
			world.dispose();
			world = null;
		}
		// Bodies and joints belong to the disposed world, so they are dropped with it rather than
		// left pointing at freed objects.
		bodies.clear();
		joints.clear();
		images.clear();
		customProperties.clear();
		named.clear();
	}

	@Override
	public void dispose() {
		clear();
	}
}
