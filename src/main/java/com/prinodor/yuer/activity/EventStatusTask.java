/*
 * Asks the server, off the UI thread, whether an event is running for the baby's birth date, then
 * hands the response body to MainActivity.openSpecialAct on the UI thread. A LoadException leaves
 * the result null, and that null is still passed on.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.http.HttpResponse;

final class EventStatusTask extends AsyncTask {

   final MainActivity activity;

   EventStatusTask(MainActivity mainactivity) {
      activity = mainactivity;
   }

   private String fetchEventStatus() {
      String result = null;
      try {
         String baseUrl = "http://app.parent-net.example/event/status/?";
         // The date string from the baby's path is appended unencoded after "dob=".
         String eventStatusUrl = baseUrl+"dob="+activity.baby.getPath();
         Log.e("检查是否活动是否正在进行中", "url --- "+eventStatusUrl);
         HttpRequest request = new HttpRequest();
         HttpResponse response = request.get(eventStatusUrl);
         result = response.getBody();
      } catch (LoadException e) {
      }
      return result;
   }

   @Override
   protected final Object doInBackground(Object... args) {
      return fetchEventStatus();
   }

   @Override
   protected final void onPostExecute(Object result) {
      String eventInfo = (String) result;
      activity.openSpecialAct(eventInfo);
   }
}
