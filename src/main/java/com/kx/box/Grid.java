package com.kx.box;

import java.util.ArrayList;

import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * One cell of the level's query grid: row counts up from the bottom border, col from the left
 * one. It keeps the fixtures that overlapped the cell when the level was loaded.
 */
public class Grid {
	private int row;
	private int col;
	/**
	 * The list is kept as given; it shows the fixtures found at load time, not later ones.
	 */
	private ArrayList<Fixture> fixList;

	public Grid(int row, int col, ArrayList<Fixture> fixList) {
		this.row = row;
		this.col = col;
		this.fixList = fixList;
	}

	public ArrayList<Fixture> getFixList() {
		return fixList;
	}
}
