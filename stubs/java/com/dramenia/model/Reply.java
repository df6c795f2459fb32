/*
 * Stand-in for the feedback SDK's reply (com.dramenia): one message of a feedback conversation,
 * read from its JSON ("sequence_num", "datetime" as yyyy-MM-dd HH:mm:ss).
 */
package com.dramenia.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.dramenia.util.JsonUtils;

public class Reply {
	public Date date;
	public String sequenceNum;

	public Reply(JSONObject object) {
		sequenceNum = JsonUtils.getString(object, "sequence_num");
		String datetime = JsonUtils.getString(object, "datetime");
		if (datetime != null) {
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
			} catch (ParseException e) {
				date = null;
			}
		}
	}
}
