/*
 * Attaches touch handling and scale animations to scene2d actors so they behave as buttons. The
 * pulse helpers queue a scale sequence on the actor that repeats forever. The listener helpers add
 * a ClickListener that tints and enlarges the actor on press, restores it on release and forwards
 * each phase to a TouchEvent. The shared state is each TouchEvent's public iftouchdown flag: a
 * press is refused while it is set, so one TouchEvent attached to several actors lets only one of
 * them be pressed at a time. addEvent swaps two groups with a squash-and-expand.
 */
package com.kx.box.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.ConstValue;
import com.kx.box.sound.SoundManager;

public class Addlistener {
	public static void addEffect(Actor actor) {
		// Two quick pulses of 0.08 up and back, each step 0.1 s, then scaleBy(0, 0, 1) changes
		// nothing and acts as a one-second pause, so one cycle lasts 1.4 s.
		SequenceAction action=Actions.sequence(Actions.scaleBy(0.08f, 0.08f, 0.1f, Interpolation.fade),
				Actions.scaleBy(-0.08f, -0.08f, 0.1f, Interpolation.fade),
				Actions.scaleBy(0.08f, 0.08f, 0.1f, Interpolation.fade),
				Actions.scaleBy(-0.08f, -0.08f, 0.1f, Interpolation.fade),
				Actions.scaleBy(0, 0, 1));
		action.setActor(actor);
		// The pulse runs until the actions are cleared.
		RepeatAction repeatAction=Actions.repeat(RepeatAction.FOREVER, action);
		// Clearing and resetting the scale first keeps repeated calls from stacking pulses or
		// starting from an already enlarged scale.
		actor.clearActions();
		actor.setScale(1f);
		actor.addAction(repeatAction);
	}
	public static void addEffectlistener(Image image, final TouchEvent listener) {
		// Existing actions are not cleared here, so calling this twice on one image runs two
		// pulses at once.
		SequenceAction action = Actions.sequence(Actions.scaleBy(0.08f, 0.08f,
				0.1f, Interpolation.fade),
				Actions.scaleBy(-0.08f, -0.08f, 0.1f, Interpolation.fade), Actions
						.scaleBy(0.08f, 0.08f, 0.1f, Interpolation.fade), Actions
						.scaleBy(-0.08f, -0.08f, 0.1f, Interpolation.fade), Actions
						.scaleBy(0, 0, 1));
		action.setActor(image);
		image.addAction(Actions.repeat(RepeatAction.FOREVER, action));
		addlistener(true, image, true, listener);
	}
		/**
		 * Squashes hide to zero width in 0.1 s, then grows next from zero width to full in 0.1 s.
		 * hide is left invisible, untouchable and at zero X scale. next accepts touches only once
		 * its grow finishes.
		 */
		public static void addEvent(final Group hide,final Group next){
			hide.setTouchable(Touchable.disabled);
			SequenceAction sAction=Actions.sequence(Actions.scaleTo(0, 1, 0.1f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							next.setScale(0,1);
							next.setVisible(true);
							hide.setVisible(false);
							next.setTouchable(Touchable.disabled);
							next.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.1f),
							Actions.run(new Runnable(){

								@Override
								public void run() {
									next.setTouchable(Touchable.enabled);
									
								}
								
							})));
						}
					}));
			sAction.setActor(hide);
			hide.addAction(sAction);
		}
		
	public static void addeffect(Actor actor){
		// Arguments are (time, scale): each step lasts 1.1 s and changes scale by 0.1, so one
		// four-step cycle takes 4.4 s.
		addeffect(actor,1.1f,0.1f);
	}
	public static void addeffect(Actor actor,float time,float scale){
		SequenceAction action=Actions.sequence(Actions.scaleBy(scale, scale, time, Interpolation.linear),
				Actions.scaleBy(-scale, -scale, time, Interpolation.linear),
				Actions.scaleBy(scale, scale, time, Interpolation.linear),
				Actions.scaleBy(-scale, -scale, time, Interpolation.linear));
		action.setActor(actor);
		
		// Existing actions are kept, so this pulse runs beside any others on the actor.
		actor.addAction(Actions.repeat(RepeatAction.FOREVER, action));
	}
	/**
	 * Always with the blue press effect, and false for the unused last flag.
	 */
	public static void addlistener(Actor image,final TouchEvent listener,boolean playSound){
		addlistener(true,image,playSound,listener,false);
	}

	/**
	 * Clicks are detected on image, while the press feedback goes to shownImage. It becomes fully
	 * opaque and grows to 1.1 on press, then drops to 0.7 alpha and scale 1 on release.
	 */
	public static void addlistener(Image image, final Image shownImage,
			final TouchEvent listerner) {
		image.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listerner.clicked();
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning false refuses the touch, so no drag or touchUp for it reaches this
				// listener.
				if (listerner.iftouchdown || !super.touchDown(event, x, y, pointer, button))
					return false;
				listerner.iftouchdown = true;
				shownImage.setColor(1, 1, 1, 1f);
				shownImage.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f,
						Interpolation.sine));
				listerner.touchDown();
				// The flag is also cleared after ConstValue.pressDelay seconds, so it resets even
				// without a touchUp; whichever comes first clears it.
				image.addAction(Actions.delay(ConstValue.pressDelay,
						Actions.run(new Runnable() {
							@Override
							public void run() {
								listerner.iftouchdown = false;
							}
						})));
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				shownImage.setColor(1, 1, 1, 0.7f);
				shownImage.addAction(Actions.scaleTo(1f, 1f, 0.1f,
						Interpolation.sine));
				listerner.touchUp();
				listerner.iftouchdown = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	public static void addlistener(Image image, TouchEvent listerner) {
		addlistener(image, true, listerner);
	}

	public static void addlistener(Image image, boolean playSound,
			TouchEvent listerner) {
		addlistener(true, image, playSound, listerner);
	}

	/**
	 * Callbacks map as follows: a press calls listerner.touchUp(), a release calls up(), and a
	 * completed click calls touchDown(). The blue effect tints to (0.8, 0.8, 1) and grows to 1.1
	 * on press, then restores white at scale 1 on release.
	 */
	public static void addlistener(boolean addBlueEffect, final Actor actor,
			final boolean playSound, final TouchEvent listerner, boolean badeffect) {

		actor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listerner.touchDown();
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (listerner.iftouchdown || !super.touchDown(event, x, y, pointer, button))
					return false;
				listerner.iftouchdown = true;
				if (addBlueEffect){
						actor.setColor(0.8f, 0.8f, 1, 1f);
				actor.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f,
						Interpolation.sine));
				}
				listerner.touchUp();
				// The sound is queued on each accepted press, not on release.
				if (playSound)
					SoundManager.pendingPlaySound("fx_button");
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (addBlueEffect) {
					actor.setColor(1f, 1f, 1f, 1f);
					actor.addAction(Actions.scaleTo(1f, 1f, 0.1f,
							Interpolation.sine));
				}
				listerner.up();
				// Here the flag is cleared only on release; there is no timed reset as in the
				// shownImage variant.
				listerner.iftouchdown = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	public static void addlistener(boolean addBlueEffect, Image image,
			boolean playSound, TouchEvent listerner) {
		addlistener(addBlueEffect, image, playSound, listerner, false);
	}
}
