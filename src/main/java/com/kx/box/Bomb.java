/*
 * A mine actor that blinks for ConstValue.BombDelay seconds, then blows up through its Level and
 * plays an explosion animation. After that it reports itself finished so its owner can remove it.
 * Its sounds are queued at the start, 0.469 seconds before the blast, and at the blast itself.
 */
package com.kx.box;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.kx.box.sound.SoundManager;

public class Bomb extends Actor {
	
	private Body body;
	private float timer;
	private boolean isFinished;
	private Level level;
	
	private boolean isStartSoundPlayed, isDidiSoundPlayed, isBombSoundPlayed;
	
	public Bomb(Body body, Level level){
		this.body = body;
		this.level = level;

		// The animations are static and built once, by the first Bomb, from the regions boom0 to
		// boom18 and BMMine_On1 to BMMine_On2. The Assets atlases must already be initialized. The
		// explosion size comes from frame 10, scaled up by 2.5.
		if (bombAni==null) {
			Array<TextureAtlas.AtlasRegion> bombs = new Array<TextureAtlas.AtlasRegion>();
			for (int i = 0; i < 19; i++) {
				bombs.add(Assets.findRegion("boom"+i));
			}
			bombW = bombs.get(10).getRegionWidth()/ConstValue.RATIO*2.5f;
			bombH = bombs.get(10).getRegionHeight()/ConstValue.RATIO*2.5f;
			// Each frame lasts 0.25/3 ≈ 0.0833 s, so 19 frames take about 1.583 s, which matches
			// the finish time in act.
			bombAni = new Animation<TextureAtlas.AtlasRegion>(0.25f/3, bombs);

			Array<TextureAtlas.AtlasRegion> lights = new Array<TextureAtlas.AtlasRegion>();
			for (int i = 1; i < 3; i++) {
				lights.add(Assets.findRegion("BMMine_On"+i));
			}
			flashAni = new Animation<TextureAtlas.AtlasRegion>(0.25f/3, lights);
			flashW = lights.get(0).getRegionWidth()/ConstValue.RATIO;
			flashH = lights.get(0).getRegionHeight()/ConstValue.RATIO;
		}
		
		// The position is read from the body only once, so later body movement is not followed.
		setPosition(body.getPosition().x, body.getPosition().y);
	}

	private static float flashW, flashH;
	private static float bombW, bombH;
	public static Animation flashAni;
	public static Animation bombAni;
	
	@Override
	public void act(float delta) {
		timer+=delta;
		
		if (!isStartSoundPlayed) {
			SoundManager.pendingPlaySound("fx_mineOn");
			isStartSoundPlayed = true;
		}
		
		// Each flag makes its step run once, even though act keeps being called afterwards.
		if (timer > ( ConstValue.BombDelay-0.469 ) && !isDidiSoundPlayed) {
			isDidiSoundPlayed = true;
			SoundManager.pendingPlaySound("fx_mineDididi");
		}
		
		if (timer> ConstValue.BombDelay && !isBombSoundPlayed) {
			SoundManager.pendingPlaySound("fx_mineExplode");
			// The body's images are cleared before Level.boom handles the body.
			level.clearImagesOfBody(body);
			level.boom(body);
			isBombSoundPlayed = true;
		}

		// the explosion animation lasts 19 frames
		if (timer > ConstValue.BombDelay + 1.5833334f ) {
			isFinished = true;
		}
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!isFinished) {
			// The flash loops on the total elapsed time. The explosion runs on the time since the
			// blast and does not loop. Both are centred horizontally on the actor's x.
			if (timer<ConstValue.BombDelay) {
				batch.draw((TextureRegion) flashAni.getKeyFrame(timer, true),getX()-flashW/2,getY(),flashW,flashH);

			}else {
				batch.draw((TextureRegion) bombAni.getKeyFrame(timer-ConstValue.BombDelay, false),getX()-bombW/2,getY()-flashH/2,bombW,bombH);
			}
		}
	}

	public Body getBody() {
		return body;
	}
	public boolean isFinished() {
		return isFinished;
	}
}
