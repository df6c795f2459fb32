/*
 * Fetches the confirmation list for GetConfirmService off the main thread, then on the main thread
 * turns each record into an Announcement through GetConfirmService.parseRecord, stores the ones
 * that parsed and plays the service's loaded sound. It reads the service's URL builder, sound
 * pool, sound id and volume, so the service must set these up before executing it. Each path
 * through the result handling ends by setting GetConfirmService.confirmDone to true.
 */
package com.prinodor.yuer.service;

import android.os.AsyncTask;
import android.util.Log;

import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.json.JsonArray;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.data.Announcement;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.provider.CommonDataProvider;

import java.util.ArrayList;
import java.util.List;

final class ConfirmFetchTask extends AsyncTask{

	final GetConfirmService service;

	ConfirmFetchTask(GetConfirmService service) {
		this.service = service;
	}

	/**
	 * Returns null when the request raises LoadException, so a failed fetch reaches onPostExecute
	 * as a null result.
	 */
	private JsonObject fetchResponse(){
		JsonObject object = null;
		try {
			String url = service.buildUrl();
			Log.e("GetConfimService", "url --- "+ url);
			object = new HttpRequest().get(url).getJson();
		} catch (LoadException e) {

		}
		return object;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return fetchResponse();
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		// A null result makes the next call throw, and the catch below handles it like a parse
		// failure by still marking the run done.
		JsonObject object =  (JsonObject)obj;
		try {
			boolean success = object.getBoolean("success");
			if (success) {
				JsonArray array = object.getJsonArray("data");
				int i = 0;
				Announcement confirm = null;
				List<Announcement> confirms = new ArrayList<Announcement>();
				for (; i < array.length(); i++) {
					JsonObject itemValue = array.getJsonObject(i);
					confirm = GetConfirmService.parseRecord(itemValue);
					if(confirm != null ){
						confirms.add(confirm);
					}
				}
				// Nothing is stored and no sound plays when the array is empty or every record
				// failed to parse.
				if(confirms.size() > 0){
					//将记录存入数据库										
					CommonDataProvider.insertConfirmInfos(confirms);
					//播发提示音
					if (service.soundId != -1) {
						// Plays the sound once (loop 0) at normal rate with priority 1.
						service.soundPool.play(service.soundId, service.maxVolume, service.maxVolume, 1, 0, 1.0f);
					}
				}
				
			}
			GetConfirmService.confirmDone = true;
		} catch (Exception e) {
			GetConfirmService.confirmDone = true;
		}
	}
}
