package com.kx.box;

import java.util.ArrayList;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

/**
 * Collects the fixtures a world AABB query reports. setList starts a fresh list before each
 * query, so every Grid keeps its own list.
 */
public class Query implements QueryCallback {
	private ArrayList<Fixture> list = new ArrayList<Fixture>();

	@Override
	public boolean reportFixture(Fixture fixture) {
		// Returning true keeps the query going, so every overlapping fixture is collected.
		list.add(fixture);
		return true;
	}

	public void setList() {
		list = new ArrayList<Fixture>();
	}

	public ArrayList<Fixture> getList() {
		return list;
	}
}
