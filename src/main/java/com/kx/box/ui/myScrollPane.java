package com.kx.box.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Level pages side by side, one page as wide as the pane. After a drag it settles on a whole page
 * (a flick turns one page the way it was thrown) and tells LevelSelect which page it shows, so
 * the page dots follow.
 */
public class myScrollPane extends ScrollPane {
	private int pages = 1;
	private int page;
	private LevelSelect select;

	public myScrollPane(Actor widget) {
		super(widget);
	}

	public void setPage(int pages) {
		this.pages = pages;
	}

	public void setSelect(LevelSelect select) {
		this.select = select;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		float pageWidth = getWidth();
		// Before layout the width is 0, and snapping would then divide by it. While a finger pans,
		// the pane is left to follow it.
		if (pageWidth <= 0 || isPanning())
			return;
		int target;
		if (isFlinging()) {
			// a positive velocity scrolls back towards page 0
			target = page + (getVelocityX() < 0 ? 1 : -1);
			// Ends the fling so the pane neither keeps drifting nor turns another page on the next
			// frame.
			fling(0, 0, 0);
		} else if (getScrollX() != page * pageWidth) {
			// The nearest page: a width of 800 at scroll 1300 gives page 2.
			target = Math.round(getScrollX() / pageWidth);
		} else {
			return;
		}
		page = Math.max(0, Math.min(pages - 1, target));
		setScrollX(page * pageWidth);
		if (select != null)
			select.setInWhichPage(page);
	}
}
