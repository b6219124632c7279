/*
 * Drives the game's lifecycle as a libGDX ApplicationListener. create builds the Level and UI,
 * routes input through a multiplexer, and starts asset loading. render clamps the frame delta and
 * keeps the loading screen up until the assets finish and a minimum time has passed; after that it
 * updates the level and UI each frame. Static helpers forward ads, purchases and analytics to a
 * ClientListener held in a static field, and the ad calls are skipped once the ADFree preference
 * is set. dispose releases resources and adds this session's runtime to the stored total play
 * time.
 */
package com.kx.box;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.doodlemobile.helper.DoodleAdsListener;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.Addlistener;
import com.kx.box.ui.Loading;

import java.util.Calendar;
import java.util.HashMap;

public class CrazyWheel implements ApplicationListener {
	private static final String LOG_TAG = CrazyWheel.class.getSimpleName();
    /**
     * Set by create when the screen has at most 410400 pixels; ConstValue.init reads it.
     */
    public static boolean isSmallPhone;
	private Label fps;
	public UI ui;
	public Level level;
	private InputMultiplexer inputMultiplexer;
	/**
	 * Set by the constructor, recreated lazily by getGame, and cleared by dispose.
	 */
	private static CrazyWheel game;

	private static SpriteBatch mBatch;
	public static boolean isShowLoading;
	private Loading loading;
	public static DoodleHelper doodleHelper;
	public static DoodleAdsListener doodleAdsListener;
	private long serverTime;
	public static ClientListener client;
	/**
	 * Becomes true once, in render, after loading completes; it gates the per-frame updates.
	 */
	private boolean isAllLoaded=false;
	/**
	 * Set by resume and cleared in render once the assets report loaded. While it is set, updates
	 * are skipped and the loading screen is drawn.
	 */
	private boolean isReumeBack=false;
	/**
	 * Seconds accumulated from clamped frame deltas. It is compared with FAKELOADINGTIME and with
	 * the achievement time windows.
	 */
	private float runtime;
	/**
	 * Play seconds from earlier sessions, read from preferences in create and increased in
	 * dispose.
	 */
	private long alreadyPlayTime;

	
	public enum FlurryKey {
		type,coins,
		day,level,maxlevel,dollars,maxLevel,
		nSave,
		name,hourleft,
		booster
	}
	
	public static enum FlurryEventId {
		Coins_Out,
		Coins_Consume,First_Coins_Consume,
		Coins_Purchase,First_Coins_Purchase,
		MainMenu_Displayed_First,MainMenu_Play_First,
		Coins_Open,SaveMe_Purchased,
		Level_Play_First,Level_Complete_First,Level_Play_Replay,Level_Failed,
		Achievement_Complete,Shop_Open,Achievement_Open,
		DailyBonus_Open,LimitedOffer_Open,LimitedOffer_Purchase,
		Booster_Equipped
	}

   

	

	public CrazyWheel(ClientListener client,DoodleHelper doodleHelper,DoodleAdsListener doodleAdsListener) {

		CrazyWheel.doodleHelper = doodleHelper;
		CrazyWheel.doodleAdsListener = doodleAdsListener;
	    game=this;
         CrazyWheel.client=client;		
		Level.isDebug = false;
		
		// Starting runtime at FAKELOADINGTIME means the first positive frame delta already exceeds
		// it, so non-Android clients wait only for the assets.
		if (client.getClientType() != ClientListener.ClientType.Android) {
			Level.isDebug = false;
			runtime = ConstValue.FAKELOADINGTIME;
		}
		

	}
	
	private void cheat(){
		Assets.storePref("gems", 999999);
		for(int i=1;i<25;i++){
			ui.getUis().cheat(i);
		}
	}
   
	public static void log(String message){
		Gdx.app.log(LOG_TAG, message);
		}
		public static void error(String message){
		Gdx.app.error(LOG_TAG, message);
		}
		/**
		 * When game is null, for example after dispose, builds a new instance from the static
		 * fields; dispose also nulls client, so client is null at that point.
		 */
		public static CrazyWheel getGame(){
		if(game==null)
			game=new CrazyWheel(client,doodleHelper,doodleAdsListener);
		return game;
		}
		/**
		 * create disposes any existing batch and nulls it before calling this, so a fresh batch is
		 * built for the new context.
		 */
		public static SpriteBatch getSpriteBatch(){
		if(mBatch==null)
		mBatch=new SpriteBatch();
		return mBatch;
		}
	

	private void initGame() {
		ui.gotoMain();
		showFullScreen(false);
	}
	
 
	/**
	 * Does nothing when client is null. Otherwise it switches each video button to the "an" region
	 * and clears its actions, then asks the client to show the video ad.
	 */
	public static void pressVideoButton(){
		if(client!=null){
			if(UI.buttonsArray!=null&&UI.buttonsArray.size!=0){
				for(final Image button:UI.buttonsArray){
					button.setDrawable(new TextureRegionDrawable(new TextureRegion(Assets.findRegion("an"))));
					button.clearActions();
				}
			}
			client.showVideoAd();
		}

}
	public static void purchase(int type){
		if(client!=null){
			client.purchase(type);
		}
	}
	/**
	 * Each of these four ad helpers forwards to the client only while the ADFree preference is
	 * false, which is also its default when the preference is unset.
	 */
	public static void showFullScreen(boolean overlap){
		if(!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false))
		client.showFullScreen(overlap);
	}
	public static void hideFullScreen(){
		if(!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false))
		client.hideFullScreen();
	}
	public static void showFeatrueView(){
		if(!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false))
		client.showFeatrueView();
	}
	public static void closeFeatrueView(){
		if(!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false))
		client.closeFeatrueView();
	}

	
	@Override
	public void create() {
		if(mBatch != null){
			mBatch.dispose();
			mBatch = null;
         }
		
		getSpriteBatch();

		// Example: 800x480 gives 384000 pixels, so the device counts as a small phone; 960x540
		// gives 518400, so it does not.
		if(Gdx.graphics.getWidth()*Gdx.graphics.getHeight()<=410400){
         isSmallPhone = true;
		}else{
			isSmallPhone=false;
		}
		
	    if(client.isI9100()){
	    	SoundManager.setMaxPlaySounds(1);
	    }else{
		    SoundManager.setMaxPlaySounds(4);
	    }
		
		
		level = new Level(this);
		ui = new UI(level,this);

		// UI is added first, so it is offered each input event before Level.
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(ui);
		inputMultiplexer.addProcessor(level);

		
		Gdx.input.setInputProcessor(inputMultiplexer);
		
		Gdx.input.setCatchBackKey(true);

		// Starts loading; render polls Assets.isAllLoaded before it calls Assets.initAsset.
		Assets.loadAll();
		loading = new Loading();
		isShowLoading=true;

		alreadyPlayTime = Assets.getPrefLong("alreadyPlayTime");
		
		// Set last, so log and error produce no output from here on.
		Gdx.app.setLogLevel(Application.LOG_NONE);


	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		float delta = Gdx.graphics.getDeltaTime();
         SoundManager.flush();
		 // Clamps long frames; for example, a 0.5 s stall counts as 0.1 s for runtime and for the
		 // updates.
		 if(delta>ConstValue.MAX_DELTA_TIME){
			 delta=ConstValue.MAX_DELTA_TIME;
		 }
        runtime+=delta;
        
		if(!isAllLoaded){
			// Requires both loaded assets and more than FAKELOADINGTIME seconds of runtime. The
			// block runs once, because isAllLoaded then stays true.
			if(Assets.isAllLoaded()&&runtime>ConstValue.FAKELOADINGTIME){
				isAllLoaded=true;
				Assets.initAsset();
				isShowLoading=false;
				loading.afterLoading();
				initGame();
			}
		}
        
       
    
     // Runs before the update block, so the first frame that sees the assets loaded after a resume
     // also resumes updates.
     if(this.isReumeBack&&Assets.isAllLoaded()){
       	isShowLoading=false;
     	this.isReumeBack=false;
	}
        
       if(isAllLoaded&&!isReumeBack){
        	ui.updatebg(delta);
        	level.update(delta);
            ui.update(delta);
          ui.updateACH(delta);
            // Calls checkAch on every frame inside its window: 300–360 s of this session for
            // achievement 1, and 3600–3660 s of total play for achievement 2.
            if(runtime>300&&runtime<360)ui.getUis().checkAch(1);
            if(runtime+alreadyPlayTime>3600&&runtime+alreadyPlayTime<3660)ui.getUis().checkAch(2);
       }
        
         if(isShowLoading){
		   // Drawn with the UI camera's projection, after this frame's updates.
		   mBatch.setProjectionMatrix(ui.getCamera().combined);
		   mBatch.setColor(Color.WHITE);
		   mBatch.begin();
		   loading.act(delta);
		   loading.draw(mBatch, 1);
		   mBatch.end();
		   ui.updateACH(delta);
	     }

		}

	@Override
	public void resize(int width, int height) {
		if(ui!=null)
			ui.resize(width, height);

	}

	@Override
	public void pause() {
		Gdx.graphics.requestRendering();

	}

	@Override
	public void resume() {
		isShowLoading=true;
		this.isReumeBack=true;
		
	}

	@Override
	public void dispose() {
		if(level!=null)
			level.dispose();
		if(ui!=null)
			ui.dispose();
		if(loading!=null)
		loading.dispose();
		mBatch.dispose();
		mBatch=null;
		isShowLoading=false;
		game=null;
		client=null;
		// The compound assignment narrows to long, so 100 stored seconds plus 12.7 s of runtime
		// saves 112.
		alreadyPlayTime += runtime;
		Assets.storePref("alreadyPlayTime", alreadyPlayTime);
		Assets.dispose();
	}

	
	public void gaveReward(){
		ui.getUis().gaveReward();
	}
	
	/**
	 * Returns early when the libGDX app or the preferences are absent. On a new day of the year it
	 * resets TodayAdCount to 0, and if an ad is ready it relights every video button.
	 */
	public void getServerTime(long time){
		if(Gdx.app==null||Assets.getPref()==null)return;
		serverTime = time;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		int lastDay = Assets.getPrefInt("LastAdDay");
		if(lastDay!=dayOfYear){
			Assets.storePref("LastAdDay", dayOfYear);
			Assets.storePref("TodayAdCount", 0);
			if(client.isAdReadyToDisplay()&&UI.buttonsArray!=null&&UI.buttonsArray.size!=0){
				for(Image button:UI.buttonsArray){
					button.setDrawable(new TextureRegionDrawable(new TextureRegion(Assets.findRegion("liang"))));
					Addlistener.addEffect(button);
					button.setVisible(true);
				}
			}
		}
	}
	
	public void newAdLoaded(){
		// serverTime stays 0 until getServerTime runs, so nothing happens before then.
		if(serverTime!=0L){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(serverTime);
			int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
			int count = Assets.getPrefInt("TodayAdCount");
			int lastDay = Assets.getPrefInt("LastAdDay");
			// Relights the buttons on a new day, or while today's count is below 2; for example, a
			// count of 2 on the same day leaves them unchanged.
			if((lastDay!=dayOfYear||(lastDay==dayOfYear&&count<2))&&UI.buttonsArray!=null&&UI.buttonsArray.size!=0&&Assets.findRegion("liang")!=null){
				for(Image button:UI.buttonsArray){
					button.setDrawable(new TextureRegionDrawable(new TextureRegion(Assets.findRegion("liang"))));
					Addlistener.addEffect(button);
					button.setVisible(true);
				}
			}
		}
	}
	
	public boolean checkAdEnable(){
		if(client!= null){
			return true;
		}
		return true;
	}
	
	public void showMoreGame(){
		client.showMoreGame();
	}
	
	public void logEvent(FlurryEventId flurryEventId) {
		client.logEvent(flurryEventId.toString());
	}

	/**
	 * Each overload maps the key enum names to their values; if the same key is passed twice, the
	 * later value wins.
	 */
	public void logEvent(FlurryEventId flurryEventId, FlurryKey k1, String v1) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(k1.toString(), v1);
		client.logEvent(flurryEventId.toString(), map);
	}

	public void logEvent(FlurryEventId flurryEventId, FlurryKey k1, String v1,
			FlurryKey k2, String v2) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put(k1.toString(), v1);
		map.put(k2.toString(), v2);
		client.logEvent(flurryEventId.toString(), map);
	}

	public void logEvent(FlurryEventId flurryEventId, FlurryKey k1, String v1,
			FlurryKey k2, String v2, FlurryKey k3, String v3) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(k1.toString(), v1);
		map.put(k2.toString(), v2);
		map.put(k3.toString(), v3);
		client.logEvent(flurryEventId.toString(), map);
	}

	public void logEvent(FlurryEventId flurryEventId, FlurryKey k1, String v1,
			FlurryKey k2, String v2, FlurryKey k3, String v3, FlurryKey k4, String v4) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put(k1.toString(), v1);
		map.put(k2.toString(), v2);
		map.put(k3.toString(), v3);
		map.put(k4.toString(), v4);
		client.logEvent(flurryEventId.toString(), map);
	}

}
