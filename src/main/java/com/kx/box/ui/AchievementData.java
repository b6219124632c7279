/*
 * Loads achievement definitions from data/Achievements.json into one JSONObject keyed by id, and
 * moves each id's stored state forward. ToClaim goes from 1 to 2 and ToComplete from 2 to 3, each
 * only from the expected state, returning whether it changed; a missing preference counts as state
 * 1.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.kx.box.Assets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementData {

	private JSONObject Achievements;
	public AchievementData(){
		try {
			BufferedReader bufferedReader;
			FileHandle fileHandle;
			String jsonPath = "data/Achievements.json";
			fileHandle = Gdx.files.internal(jsonPath);
			InputStream inputStream = fileHandle.read();
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

			// Only the first line is read, so the whole JSON must sit on one line.
			String jsonStr = bufferedReader.readLine();
			bufferedReader.close();
			Achievements = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	public boolean ToClaim(int id){
		if(Assets.getPrefInt(Assets.PrefKeys.Achelement.toString() + id, 1) == 1){
			Assets.storePref(Assets.PrefKeys.Achelement.toString() + id, 2);
			return true;
		}
		return false;
	}
	public boolean ToComplete(int id){
		if(Assets.getPrefInt(Assets.PrefKeys.Achelement.toString() + id, 1)== 2){
			Assets.storePref(Assets.PrefKeys.Achelement.toString() + id, 3);
			return true;
		}
		return false;
	}
	public JSONObject getJson(int id) throws JSONException{
		// Ids are looked up as string keys, e.g. id 5 reads key "5"; a missing key throws
		// JSONException to the caller.
		return Achievements.getJSONObject(""+id);
	}
}
