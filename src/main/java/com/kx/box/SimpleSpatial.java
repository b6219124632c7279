package com.kx.box;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * One image fixed to a body, as RUBE places it: size in world units, centre in body coordinates,
 * angle relative to the body. An image with no body stays at its centre in world coordinates.
 */
public class SimpleSpatial {
	/** The bob of setFudong: this many world units up and down, once every FudongPeriod seconds. */
	private static final float FudongHeight = 0.1f;
	private static final float FudongPeriod = 2f;
	/**
	 * One scratch vector shared by all images; render must not keep it past the call.
	 */
	private static final Vector2 tmpVector = new Vector2();

	private TextureRegion region;
	/**
	 * The first art and size stay as they were, so later swaps are sized against them.
	 */
	private final TextureRegion firstRegion;
	private boolean flip;
	private Body body;
	private final Color color = new Color(Color.WHITE);
	private final Color tint = new Color();
	private final Color lastColor = new Color();
	private final Vector2 firstSize = new Vector2();
	private final Vector2 size = new Vector2();
	private final Vector2 center = new Vector2();
	private float angleDeg;

	private TextureRegion animA;
	private TextureRegion animB;
	private float animTime;
	private boolean isFudong;
	private float fudongTime;
	private float bloodTime;

	public SimpleSpatial(TextureRegion region, boolean flip, Body body, Color color, Vector2 size,
			Vector2 center, float angleDeg) {
		this.region = region;
		this.firstRegion = region;
		this.flip = flip;
		this.body = body;
		if (color != null) {
			// Copied into the image's own Color; a null colour leaves white.
			this.color.set(color);
		}
		this.firstSize.set(size);
		this.size.set(size);
		this.center.set(center);
		this.angleDeg = angleDeg;
	}

	/**
	 * Shows blood on this image for ConstValue.BloodingTime seconds: the image is tinted red,
	 * fading back to its own colour. The point is not needed for a tint and may be null.
	 */
	public void blooding(Vector2 point) {
		bloodTime = ConstValue.BloodingTime;
	}

	public void render(SpriteBatch batch, float delta) {
		TextureRegion drawRegion = region;
		if (animA != null) {
			animTime += delta;
			// E.g. FLASH_RATE 0.2: animA from 0 to 0.2 s, animB from 0.2 to 0.4 s, then animA
			// again.
			drawRegion = ((int) (animTime / ConstValue.FLASH_RATE)) % 2 == 0 ? animA : animB;
		}
		float angle = angleDeg;
		if (body != null) {
			tmpVector.set(body.getWorldPoint(center));
			// The body's angle is in radians, the image's in degrees.
			angle += body.getAngle() * MathUtils.radiansToDegrees;
		} else {
			tmpVector.set(center);
		}
		if (isFudong) {
			fudongTime += delta;
			// One full sine cycle every FudongPeriod seconds (2 s), moving ±FudongHeight (0.1).
			tmpVector.y += FudongHeight * MathUtils.sin(fudongTime * MathUtils.PI2 / FudongPeriod);
		}
		tint.set(color);
		if (bloodTime > 0) {
			bloodTime -= delta;
			// The weight runs from 1 (full red) down to 0; max keeps the last frame from
			// overshooting below 0.
			tint.lerp(Color.RED, Math.max(bloodTime, 0) / ConstValue.BloodingTime);
		}
		// The batch's colour is restored afterwards so later draws are not tinted.
		lastColor.set(batch.getColor());
		batch.setColor(tint);
		// The origin at half the size turns the image about its centre; an x scale of -1 mirrors
		// it.
		batch.draw(drawRegion, tmpVector.x - size.x / 2, tmpVector.y - size.y / 2, size.x / 2,
				size.y / 2, size.x, size.y, flip ? -1 : 1, 1, angle);
		batch.setColor(lastColor);
	}

	/**
	 * Two frames that take turns every ConstValue.FLASH_RATE seconds, drawn at the image's size.
	 */
	public void setAnim(String a, String b) {
		animA = Assets.findRegion(a);
		animB = Assets.findRegion(b);
		animTime = 0;
	}

	/** A slow bob up and down around the image's place. */
	public void setFudong() {
		isFudong = true;
		fudongTime = 0;
	}

	/**
	 * Swaps in a variant of the same art: drawn at the image's own size and centre. A name the
	 * atlases lack keeps the current art.
	 */
	public void setRegion(String regionName) {
		if (swapRegion(regionName))
			size.set(firstSize);
	}

	/**
	 * Swaps in other art around the same centre. Its size follows its pixels at the scale of the
	 * first art, so a larger picture draws larger. A name the atlases lack keeps the current art.
	 */
	public void setRegionCenter(String regionName) {
		if (swapRegion(regionName))
			size.set(firstSize.x * region.getRegionWidth() / firstRegion.getRegionWidth(),
					firstSize.y * region.getRegionHeight() / firstRegion.getRegionHeight());
	}

	/** Draws the named art from now on; false, keeping the current art, when the atlases lack it. */
	private boolean swapRegion(String regionName) {
		TextureRegion newRegion = Assets.findRegion(regionName);
		if (newRegion == null) {
			// The current art and size stay as they are.
			CrazyWheel.error("No region " + regionName);
			return false;
		}
		region = newRegion;
		return true;
	}
}
