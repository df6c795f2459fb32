/*
 * Asks the server, off the UI thread, whether this device has already joined the event, then
 * passes the outcome to MainActivity.onActionResult on the UI thread. A request that completes
 * yields "0" whatever the response holds, and a LoadException yields null, which is still passed
 * on.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.http.HttpResponse;

final class AccountCheckTask extends AsyncTask {

   final MainActivity activity;

   AccountCheckTask(MainActivity mainactivity) {
      activity = mainactivity;
   }

   private String fetchAccountStatus() {
      String result = null;
      try {
         String baseUrl = "http://app.parent-net.example/check_account/?";
         // The device id is appended unencoded after "device=".
         String accountCheckUrl = baseUrl+"device="+activity.deviceInfo.getDeviceId();
         Log.e("检查用户是否之前已经参加过该活动", "url --- "+accountCheckUrl);
         HttpRequest request = new HttpRequest();
         HttpResponse response = request.get(accountCheckUrl);
         result = "0";
      } catch (LoadException e) {
      }
      return result;
   }

   @Override
   protected final Object doInBackground(Object... args) {
      return fetchAccountStatus();
   }

   @Override
   protected final void onPostExecute(Object result) {
      String checkStatus = (String) result;
      activity.onActionResult(checkStatus);
   }
}
