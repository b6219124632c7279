/*
 * Plays an eight-frame looping animation from a loading atlas, using a lower-resolution atlas on
 * small phones; act advances the clock and draw picks the current frame.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.CrazyWheel;

public class Bicycling extends Actor {
	private Label levelCount;
	private TextureRegion saw;
	private String atlasname = "pics/loading.atlas";
	int distancePeo = 300;
	int distanceSaw = 340;
	Animation animation;
	float rotate = 0;
	private TextureAtlas loadingAtlas;
	float stateTime = 0;
	private TextureRegion frame;
	public Bicycling() {
		if (CrazyWheel.isSmallPhone)
			atlasname = "pics/loading_low.atlas";
		loadingAtlas = new TextureAtlas(Gdx.files.internal(atlasname));
		TextureRegion[] textureRegions = new TextureRegion[8];
		for (int i = 0; i < 8; i++) {
			frame = new TextureRegion(loadingAtlas.findRegion("loading" + i));
			textureRegions[i] = frame;
		}
		// Bounds come from the last frame loaded, loading7.
		setBounds(0, 0, frame.getRegionWidth(), frame.getRegionHeight());
		// Each frame shows for 1/9 s, so the eight-frame loop repeats every 8/9 s.
		animation = new Animation(1 / 9f, textureRegions);
		animation.setPlayMode(Animation.PlayMode.LOOP);
	}
	@Override
	public void act(float delta) {
		stateTime += delta;
		super.act(delta);
	}
	/**
	 * The actor owns the atlas, so call this once the actor is no longer drawn.
	 */
	public void dispose(){
		if (loadingAtlas!=null)
			loadingAtlas.dispose();
		loadingAtlas=null;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		TextureRegion keyFrame = (TextureRegion) animation.getKeyFrame(stateTime);
		// Drawn at a fixed (100, 65) with scale 1.3, ignoring the actor's own position and size.
		batch.draw(keyFrame, 100, 65, 0, 0, keyFrame.getRegionWidth(), keyFrame.getRegionHeight(), 1.3f, 1.3f, 0);
	}
}
