/*
 * Publishes a record through the share API on a worker thread and reports the result to
 * recordHandler. It sends 1 for success, 2 for failure, and 3 when the upload returns null.
 * PICTURE content uploads the text together with the photo stream, while TEXT content uploads the
 * text alone. Any other content type uploads nothing and sends no message. Success needs no parsed
 * error and a record id above 0.
 */
package com.prinodor.yuer.activity;

import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import com.sdk.webauth.error.AuthError;
import com.a.webauth.UrlParser;

final class PublishRecordRunnable implements Runnable {

	final SendStatusClickListener holder;

	PublishRecordRunnable(final SendStatusClickListener holder){
		this.holder = holder;
	}

	public final void run() {
		try {
			Looper.prepare();
			holder.activity.shareApi.setAccessToken(holder.activity.accessToken);
			Bundle bundle = new Bundle();
			bundle.putString("content", holder.activity.statusText);
			if(com.umeng.api.core.ShareState.contentType == com.umeng.api.core.ShareContentType.PICTURE){
				Map map = new HashMap();
				// Opens the photo as a stream under the "filename" part; a missing file throws and
				// is told below as message 2.
				map.put("filename",new FileInputStream(new File(holder.activity.photoPath)));
				String  response =  holder.activity.shareApi.upload(holder.activity, "/records/add.json", bundle,map);
				// A null response is kept apart from a rejected one, so the handler can show a
				// network error rather than a publish failure.
				if(response==null){
					holder.activity.recordHandler.sendEmptyMessage(3);
					return;
				}
				AuthError parseResult = UrlParser.parseError(response);
				if (response != null && parseResult == null){
					long id =  UpdateStatusActivity.parseRecordId(response);
					// A response that parses as an error, or an id of 0 or less, falls through to
					// message 2.
					if(id>0){
						holder.activity.recordHandler.sendEmptyMessage(1);
						return;
					}
				}
				holder.activity.recordHandler.sendEmptyMessage(2);
			}else if(com.umeng.api.core.ShareState.contentType == com.umeng.api.core.ShareContentType.TEXT){
				String response =  holder.activity.shareApi.upload(holder.activity, "/records/add.json",bundle, null);
				if(response==null){
					holder.activity.recordHandler.sendEmptyMessage(3);
					return;
				}
				AuthError parseResult = UrlParser.parseError(response);
				if(response!=null&&parseResult==null){
					long id =  UpdateStatusActivity.parseRecordId(response);
					if(id>0){
						holder.activity.recordHandler.sendEmptyMessage(1);
						return;
					}
				}
				holder.activity.recordHandler.sendEmptyMessage(2);
			}
		} catch(Exception e ) {
			// Any exception, including a missing photo file, is reported as message 2.
			e.printStackTrace();
			holder.activity.recordHandler.sendEmptyMessage(2);
		}
	}
}
