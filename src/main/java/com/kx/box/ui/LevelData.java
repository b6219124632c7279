/*
 * Holds per-level progress as one JSON object keyed by level id string, each entry carrying the
 * iflock, ifcomplete, best and firstwin fields, and maps the same ids to their on-screen LevelBtn.
 * The constructor loads stored progress from Assets, or the bundled level.json when nothing is
 * stored. completeLevel and unLockLevel change both the JSON and the matching button. Only save()
 * and its callers (FirstWin, both setBestTime overloads) write the JSON back through
 * Assets.setLevels.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.kx.box.Assets;
import com.kx.box.Level;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelData {
	private JSONObject levels;

	private HashMap<String, LevelBtn> levelMap = new HashMap<String, LevelBtn>();

	public LevelData() {
		try {
			String levelsStr = Assets.getLevels();
			if (levelsStr == "") {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
						Gdx.files.internal("data/level.json").read()));
				// Only the first line of the bundled file is parsed, so the file must hold the
				// whole object on one line.
				levels = new JSONObject(bufferedReader.readLine());
				bufferedReader.close();
			} else {
				this.levels = new JSONObject(levelsStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean completeLevel(int id) {
		try {
			JSONObject jsonObject = levels.getJSONObject(id + "");
			jsonObject.put(LevelSelect.JsonKey.ifcomplete.toString(), 2);
			// Needs the button registered through put(String, LevelBtn) first; the JSON change
			// stays in memory until save() is called.
			levelMap.get(id + "").completeLevel();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void put() {
	}

	public boolean unLockLevel(int id) {
		try {
			JSONObject jsonObject = levels.getJSONObject(id + "");
			jsonObject.put(LevelSelect.JsonKey.iflock.toString(), 2);
			levelMap.get(id + "").unLockLevel();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean FirstWin(int id) {
		try {
			JSONObject jsonObject = levels.getJSONObject(id + "");
			// A value of 1 means no win has been recorded yet; it becomes 2 and is saved, so a
			// second call for the same id returns false.
			if (jsonObject.getInt(LevelSelect.JsonKey.firstwin.toString()) == 1) {
				jsonObject.put(LevelSelect.JsonKey.firstwin.toString(), 2);
				save();
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void putJson(String string, JSONObject jsonObject)
			throws JSONException {
		levels.put(string, jsonObject);
	}

	public JSONObject getJSONObject(String id) throws JSONException {
		return levels.getJSONObject(id);
	}

	public long getBestTime() {
		try {
            // Level id 0 reports a best time of 0 without reading the JSON.
            if(Level.getLevelId()==0)
                return 0;
            return levels.getJSONObject(Level.getLevelId()+"").getLong(LevelSelect.JsonKey.best.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public boolean ifComplete(int id) {
		try {
			int complete = levels.getJSONObject(id+ "").getInt(LevelSelect.JsonKey.ifcomplete.toString());
			// Values other than 1 or 2, and a missing record, also count as not complete.
			if (complete == 1) {
				return false;
			}else if (complete == 2) {
				return true;
			}
		} catch (JSONException e) {
		}
		return false;
	}

	public void put(String levelId, LevelBtn levelBtn) {
		levelMap.put(levelId, levelBtn);
	}

	public void save() {
		Assets.setLevels(levels.toString());
	}

	public void setBestTime(long time) {
		try {
			levels.getJSONObject(Level.getLevelId()+"").put(LevelSelect.JsonKey.best.toString(),time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		save();
	}
	public void setBestTime(long time,int id) {
		try {
			levels.getJSONObject(id+"").put(LevelSelect.JsonKey.best.toString(),time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		save();
	}
}
