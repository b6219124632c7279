package com.kx.box;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A textured fill polygon. Its vertices are already in world units times 50, so it is drawn at
 * the origin scaled down by 50.
 */
public class PolySpatial {
	private PolygonRegion region;

	public PolySpatial(PolygonRegion region) {
		this.region = region;
	}

	public void render(PolygonSpriteBatch batch) {
		// The region's pixel size divided by RATIO gives the world size it is drawn at.
		batch.draw(region, 0, 0, region.getRegion().getRegionWidth() / ConstValue.RATIO,
				region.getRegion().getRegionHeight() / ConstValue.RATIO);
	}
}
