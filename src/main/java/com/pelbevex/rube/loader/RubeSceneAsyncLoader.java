/*
 * Loads a RUBE scene for AssetManager in two steps. loadAsync parses the file with one reused
 * RubeSceneLoader and keeps the result in a field, and loadSync hands that scene back and clears
 * the field. The field holds one scene at a time, so each loadAsync is paired with the loadSync
 * that follows it.
 */
package com.pelbevex.rube.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.pelbevex.rube.RubeScene;

/**
 * AssetManager loader for RUBE scenes. The file is read off the render thread; every load makes a
 * new scene with its own World.
 */
public class RubeSceneAsyncLoader extends AsynchronousAssetLoader<RubeScene, RubeSceneAsyncLoader.RubeSceneParameters> {

	public static class RubeSceneParameters extends AssetLoaderParameters<RubeScene> {
	}

	private final RubeSceneLoader reader = new RubeSceneLoader();
	private RubeScene scene;

	public RubeSceneAsyncLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, RubeSceneParameters parameter) {
		// Builds the whole scene here, World included, so loadSync only has to pass on the
		// finished object.
		scene = reader.loadScene(file);
	}

	@Override
	public RubeScene loadSync(AssetManager manager, String fileName, FileHandle file, RubeSceneParameters parameter) {
		RubeScene result = scene;
		// Cleared so the loader holds no reference to a scene that AssetManager now owns.
		scene = null;
		return result;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, RubeSceneParameters parameter) {
		// No dependencies, so the image files named in the scene are not queued as assets by this
		// loader.
		return null;
	}
}
