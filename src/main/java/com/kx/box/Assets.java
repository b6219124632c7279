/*
 * Loads and holds the game's shared assets and its saved settings, all through static state.
 * loadAll queues atlases, the startup scene, sounds, music and fill textures on a new AssetManager
 * and opens the preferences. Callers then poll getProgress or isAllLoaded until loading ends. Only
 * after that does initAsset copy the loaded objects into the static fields and hand sounds and
 * music to their managers. Every setting, the gem balance included, is kept as a string under a
 * PrefKeys name and flushed on each write, so the numeric getters parse it back.
 */
package com.kx.box;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.loader.RubeSceneAsyncLoader;
import com.pelbevex.rube.loader.RubeSceneLoader;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.CreatTools;

import java.util.Date;

public class Assets {

	/**
	 * Stays null until loadAll runs, and getProgress, isAllLoaded, getRubeScene, loadRubeSence and
	 * initAsset all dereference it, so loadAll must come first.
	 */
	private static AssetManager assetmanager = null;
	private static BitmapFont bitmapFont = null;
	
	/**
	 * loadAll creates seven slots, but initAsset fills only indices 1 to 5, from "pics/kuai01.png"
	 * to "pics/kuai05.png".
	 */
	private static Texture[] filledTextures = null;

	private static final String levelDir = "data/";
	public static final String zLevelDir = "Z:/Bicycle/Production/Levels/";

	private static RubeSceneLoader loader = null;
	private static RubeScene mScene = null;
	/**
	 * The atlas names are not final because loadAll switches both to their "_low" files when
	 * CrazyWheel.isSmallPhone is set, before it queues them.
	 */
	private static String picsAtlasName = "pics/pics.atlas";
	private static String uiAtlasName = "pics/ui.atlas";

	private static RubeSceneAsyncLoader rubeSceneAsyncLoader;
	private static Preferences pref = null;

	/**
	 * The preferences store is named after the game class's simple name.
	 */
	private static final String PrefName = CrazyWheel.class.getSimpleName();
	private static Texture texture = null;
	private static TextureAtlas picsAtlas = null, uiAtlas = null;
	public static final String LevelFileFix = ".json"; 
	/**
	 * The scene queued at startup. Level scenes use the same pattern with the level id, so level 3
	 * resolves to "data/3.json".
	 */
	private static final String marioSceneFile = levelDir + "mario" + LevelFileFix;

	/**
	 * These are base names: loadAll turns each into "music/<name>.ogg" loaded as a Sound, and
	 * initAsset passes the same array to SoundManager, so the names must match the files.
	 */
	private static final String[] soundFiles = new String[] { 
		"fx_woodWood",
		"fx_bikeSmash",
		"fx_bikeHit",
		"fx_knifeHit",
		"fx_gem",
		"fx_fan",
		"fx_speedZone",
		"fx_blade",
		"fx_woodGround",
		"vx_maleAh2",
		"fx_mineExplode",
		"vx_maleAh1",
		"fx_bikeTire",
		"fx_lose",
		"fx_win",
		"fx_ballHit",
		"fx_bikeLoop",
		"fx_metalHit",
		"fx_ballSwing",
		"fx_saw",
		"fx_sawHit",
		"fx_revive",
		"fx_mineOn",
		"fx_spring",
		"vx_maleAh3",
		"fx_button",
		"vx_maleAh4",
		"fx_knife",
		"fx_mineDididi",
		"fx_bikeUp",
		"fx_heart",
		"fx_bikeLoop",
		"fx_achivement_pop",
		"fx_purchased"
		};
	
	private static final String[] musicFiles = new String[]{
		"m_startmenu",
	};
	
	/**
	 * Each constant's toString() is used as a preference key, so renaming a constant loses the
	 * value stored under the old name.
	 */
	public static enum PrefKeys{
		update,isSoundOn,isMusicOn,gems,levels,bestTime,RedPoint,LevelFirstEnter,
		FirstPlay,
		FirstMain,
		Rated,
		FirstTimeIn,
		FirstBuy,
		WhoBuy,
		LastLock,
		FirstCast,
		ADFree,
		WhosBuy,
		VIPShopFirstIn,
		VIPProp,
		DailyGot,
		FreeItemGot,
		Sales,
		WorkOut,
		TuneUp,
		Shield,
		Achelement,
		FirstVIP,
		FirstUseProp,
		AllBuy,
		FirstSaleStart,
		;
	}

	/**
	 * Reads a missing balance as 0, while getGem defaults to ConstValue.initGem. A negative amount
	 * subtracts without any check. The method always plays the gem sound and returns true.
	 */
	public static boolean addGem(int amount) {
		int gems = getPrefInt(PrefKeys.gems.toString());
		gems += amount;
		storePref(PrefKeys.gems.toString(), ""+gems);
		SoundManager.playing("fx_gem");
		return true;
	}

	/**
	 * Returns false and stores nothing when the amount exceeds the balance. On success it logs
	 * analytics, where day counts whole days since FirstTimeIn plus one: 36 hours later gives 1 +
	 * 1 = 2. The first-spend event fires once, because FirstCast defaults to true and is then
	 * stored as false.
	 */
	public static boolean costGem(int amount) {
		int gems = getGem();
		if (amount > gems)
			return false;
		gems -= amount;
		storePref(PrefKeys.gems.toString(), "" + gems);
		long now = new Date().getTime();
		int day = (int)((now-getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(), 0))/24/60/60/1000)+1;
		if (getPrefBoolean(PrefKeys.FirstCast.toString(), true)) {
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume, CrazyWheel.FlurryKey.day, ""+day, CrazyWheel.FlurryKey.type, "SaveMe", CrazyWheel.FlurryKey.level, ""+ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.coins, ""+amount);
			storePref(PrefKeys.FirstCast.toString(), false);
		}
		CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Consume, CrazyWheel.FlurryKey.day, ""+day, CrazyWheel.FlurryKey.type, "SaveMe", CrazyWheel.FlurryKey.level, ""+ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.coins, ""+amount);
		return true;
	}
	
	/**
	 * Makes the same balance check and deduction as costGem, but without the analytics events.
	 */
	public static boolean costGemForProp(int amount){
		int gems = getGem();
		if (amount > gems)
			return false;
		gems -= amount;
		storePref(PrefKeys.gems.toString(), "" + gems);
		return true;
	}

	/**
	 * Resets the fields to null after releasing them, so the getters return null until everything
	 * is loaded again.
	 */
	public static void dispose() {
		if (uiAtlas!=null) {
			uiAtlas.dispose();
			uiAtlas = null;
		}
		if (filledTextures!=null) {
			for (int i = 1; i < 6; i++) {
				if (filledTextures[i]!=null)
					filledTextures[i].dispose();
			}
			filledTextures = null;
		}
		
		SoundManager.dispose();
		MusicManager.dispose();
		CreatTools.getInstance().Dispose();

		if (texture!=null) {
			texture.dispose();
			texture = null;
		}
		if (bitmapFont!=null) {
			bitmapFont.dispose();
			bitmapFont = null;
		}
		// The manager owns the pics atlas, the scenes and every other loaded asset.
		if (assetmanager!=null) {
			assetmanager.dispose();
			assetmanager = null;
		}
		picsAtlas = null;
	}
	
	/**
	 * Tries the ui atlas before the pics atlas. Both must already be set by initAsset, or the
	 * result is null.
	 */
	public static NinePatch findPatch(String key){
		if (uiAtlas==null||picsAtlas==null)
			return null;
		if (uiAtlas.createPatch(key)!=null)
			return uiAtlas.createPatch(key);
		else if (picsAtlas.createPatch(key)!=null)
			return picsAtlas.createPatch(key);
		return null;
	}
	
	public static TextureAtlas.AtlasRegion findRegion(String key) {
		if (uiAtlas==null||picsAtlas==null)
			return null;
		if (uiAtlas.findRegion(key)!=null) 
			return uiAtlas.findRegion(key);
		else if (picsAtlas.findRegion(key)!=null) 
			return picsAtlas.findRegion(key);
		return null;
	}

	public static TextureAtlas getAtlas() {
		return picsAtlas;
	}

	public static long getBestTime() {
		return getPrefLong(PrefKeys.bestTime.toString());
	}

	public static BitmapFont getBitmapFont() {
		return bitmapFont;
	}

	/**
	 * Returns the cached texture for idx. If that slot is empty, it builds a new Texture from the
	 * file on every call. The array must already exist from loadAll, and idx must lie within 0 to
	 * 6.
	 */
	public static Texture getFillTexture(int idx) {
		Texture filled = filledTextures[idx];
		if(filled==null){
			return new Texture(Gdx.files.internal("pics/kuai0"+idx+".png"));
		}
		return filled;
		
	}

	/**
	 * When the stored value equals ConstValue.initGem, which includes a missing key, it writes
	 * that value back, so the key exists afterwards.
	 */
	public static int getGem() {
		int gems = getPrefInt(PrefKeys.gems.toString(), ConstValue.initGem);
		if (gems == ConstValue.initGem)
			setGem(ConstValue.initGem);
		return gems;
	}

	public static String getLevels() {
		return getPrefString(PrefKeys.levels.toString());
	}

	public static TextureAtlas getPic2Atlas() {
		return uiAtlas;
	}

	public static Preferences getPref() {
		return pref;
	}

	public static boolean getPrefBoolean(String key) {
		return getPrefBoolean(key, false);
	}

	/**
	 * The value is stored as a string, and parseBoolean returns true only for "true" in any case.
	 */
	public static boolean getPrefBoolean(String key, boolean defaultValue) {
		return Boolean.parseBoolean(pref.getString(key, ""+defaultValue));
	}

	public static int getPrefInt(String key) {
		return getPrefInt(key, 0);
	}

	/**
	 * A stored value that isn't numeric throws NumberFormatException, and pref must be set first.
	 */
	public static int getPrefInt(String key, int defaultValue) {
		return Integer.parseInt(pref.getString(key, "" + defaultValue));
	}

	public static long getPrefLong(String key) {
		return getPrefLong(key, 0);
	}

	public static long getPrefLong(String key, long defaultValue) {
		return Long.parseLong(pref.getString(key, "" + defaultValue));
	}

	public static String getPrefString(String key) {
		return pref.getString(key, "");
	}

	/**
	 * Each call advances loading by one manager update step. It returns 1 once update reports the
	 * queue done, and the current fraction otherwise.
	 */
	public static float getProgress() {
		if (!assetmanager.update()) {
			return assetmanager.getProgress();
		} else
			return 1f;
	}

	public static int getRedPoint() {
		return getPrefInt(PrefKeys.RedPoint.toString());
	}

	/**
	 * Returns null until the load queued by loadRubeSence has finished.
	 */
	public static RubeScene getRubeScene(int levleID) {
		if (assetmanager.isLoaded(levelDir+levleID+LevelFileFix,RubeScene.class))
			return assetmanager.get(levelDir+levleID+LevelFileFix,RubeScene.class);
		return null;
	}

	/**
	 * Must run after loading completes. Each asset is copied only if isLoaded confirms it, so a
	 * missing asset leaves its field unchanged.
	 */
	public static void initAsset(){
		
		for (int i = 1; i < 6; i++) {
			if (assetmanager.isLoaded("pics/kuai0"+i+".png", Texture.class)) {
				filledTextures[i] = assetmanager.get("pics/kuai0"+i+".png", Texture.class);
			}
		}
		
		if (assetmanager.isLoaded(marioSceneFile, RubeScene.class)) {
			RubeScene marioScene = assetmanager.get(marioSceneFile, RubeScene.class);
			Level.initMarioScene(marioScene);
		}
		
		if (assetmanager.isLoaded(picsAtlasName, TextureAtlas.class))
			picsAtlas = assetmanager.get(picsAtlasName, TextureAtlas.class);
		
		if (assetmanager.isLoaded(uiAtlasName, TextureAtlas.class))
			uiAtlas = assetmanager.get(uiAtlasName, TextureAtlas.class);
		
		SoundManager.addLoadedSounds(assetmanager, soundFiles);
		
		MusicManager.addMusics(assetmanager, musicFiles);
	}
	
	/**
	 * Lets preferences be read before loadAll, which also assigns pref but without the null check.
	 */
	public static void initPref() {
		if (pref == null)
			pref = Gdx.app.getPreferences(PrefName);
	}
	
	/**
	 * Like getProgress, each call advances loading. It returns true once nothing is left in the
	 * queue.
	 */
	public static boolean isAllLoaded(){
		return assetmanager.update();
	}

	/**
	 * Only queues the managed assets, which become usable after the update calls. The font and its
	 * texture are built synchronously outside the manager, which is why dispose frees them
	 * directly.
	 */
	public static void loadAll() {

		Assets.filledTextures = new Texture[7];
            if(CrazyWheel.isSmallPhone){
                Assets.picsAtlasName = "pics/pics_low.atlas";
                Assets.uiAtlasName = "pics/ui_low.atlas";
            }

		assetmanager = new AssetManager();
		// The scene loader has to be registered before the first scene load is queued.
		assetmanager.setLoader(RubeScene.class,
				new RubeSceneAsyncLoader(new InternalFileHandleResolver()));
		assetmanager.load(marioSceneFile, RubeScene.class);
		
		// Tells libGDX to use this manager when managed textures must be reloaded.
		Texture.setAssetManager(assetmanager);
		
		assetmanager.load(uiAtlasName, TextureAtlas.class);
		assetmanager.load(picsAtlasName, TextureAtlas.class);
		
			//SOUND FX
		for (String sf : soundFiles) {
			assetmanager.load("music/"+sf+".ogg", Sound.class);
		}
		
		for (String mf : musicFiles) {
			assetmanager.load("music/"+mf+".ogg", Music.class);
		}
		
		for (int i = 1; i < 6; i++) {
			assetmanager.load("pics/kuai0"+i+".png", Texture.class);
		}

		pref = Gdx.app.getPreferences(PrefName);

		// Sound and music are on by default until the player turns them off.
		SoundManager.setSoundEffectEnabled(Assets.getPrefBoolean(
				PrefKeys.isSoundOn.toString(), true));
		MusicManager.setMusicEnabled(Assets.getPrefBoolean(
				PrefKeys.isMusicOn.toString(), true));

		 texture = new Texture(Gdx.files.internal("ui/JSONS/g40.png"));
		 texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		 bitmapFont = new BitmapFont (Gdx.files.internal("ui/JSONS/g40.fnt"), new TextureRegion(texture));

	}

	/**
	 * Unloads any loaded copy of this level and queues it again with a fresh loader, so the scene
	 * is read from its file again. The result is available from getRubeScene once the manager
	 * finishes.
	 */
	public static void loadRubeSence(int levleID) {
		if (assetmanager.isLoaded(levelDir+levleID+LevelFileFix,RubeScene.class)) {
			assetmanager.unload(levelDir+levleID+LevelFileFix);
		}
		rubeSceneAsyncLoader = new RubeSceneAsyncLoader(new InternalFileHandleResolver());
		assetmanager.setLoader(RubeScene.class, rubeSceneAsyncLoader);
		assetmanager.load(levelDir+levleID+LevelFileFix, RubeScene.class);

		CrazyWheel.log("load RUBE: "+(levelDir+levleID+LevelFileFix));
	}
	
	/**
	 * Unlike musicSwitchForPlaying, this also starts or stops the menu track.
	 */
	public static void musicSwitch(boolean isMusicOn){
		MusicManager.setMusicEnabled(isMusicOn);
		if(isMusicOn)
			MusicManager.playMusic("m_startmenu", true);
		else
			MusicManager.stopMusic();
		Assets.storePref(PrefKeys.isMusicOn.toString(),isMusicOn);
	}
	
	public static void musicSwitchForPlaying(boolean isMusicOn){
		MusicManager.setMusicEnabled(isMusicOn);
		Assets.storePref(PrefKeys.isMusicOn.toString(), isMusicOn);
	}
	
	public static void setBestTime(long time) {
		Assets.storePref(PrefKeys.bestTime.toString(), "" + time);
	}

	public static void setBitmapFont(BitmapFont bitmapFont) {
		Assets.bitmapFont = bitmapFont;
	}

	private static void setGem(int gems) {
		Assets.storePref(PrefKeys.gems.toString(), "" + gems);
	}

	public static void setLevels(String levels) {
		Assets.storePref(PrefKeys.levels.toString(), levels);
	}

	public static void setRedPoint(int redPoint) {
		Assets.storePref(PrefKeys.RedPoint.toString(), "" + redPoint);
	}

	/**
	 * Looping sounds are stopped first when turning sound off, because disabling effects alone
	 * does not end them.
	 */
	public static void soundSwitch(boolean isSoundFxOn){
		if(!isSoundFxOn)
			SoundManager.stopLoopALL();
		SoundManager.setSoundEffectEnabled(isSoundFxOn);
		Assets.storePref(PrefKeys.isSoundOn.toString(),isSoundFxOn);
	}
	
	/**
	 * Every type is stored through toString(), so a null value throws. The flush after each write
	 * saves the change to disk at once.
	 */
	public static void storePref(String key, Object value) {
		pref.putString(key, value.toString());
		pref.flush();
	}

    public static void isDailyAvaiable(){
    }

}
