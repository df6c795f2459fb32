/*
 * Gets the number text for ExerInfoActivity. It prefers the value cached in preferences under
 * "nums"; if that is missing, it fetches the event URL and caches a non-empty body. On the UI
 * thread it hides the progress view and shows the trimmed text. A null or empty result instead
 * shows a network-error toast and finishes the activity.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.http.HttpResponse;

final class ExerInfoLoadTask extends AsyncTask {

   final ExerInfoActivity activity;

   ExerInfoLoadTask(ExerInfoActivity exerinfoactivity) {
      activity = exerinfoactivity;
   }

   private String loadNums() {
      String result = PrefsHelper.getString(activity, "nums");
      if(result == null || "".equals(result)){
         // 加载数据
         try {
            if (!NetUtil.isNetworkConnected(activity))
            {
               // Without a network the result is the empty string, which onPostExecute treats as
               // an error and closes the screen.
               result = "";
            }else{
               HttpRequest httpRequest = new HttpRequest();
               HttpResponse response = httpRequest.get(activity.event.getUrl());
               result = response.getBody();
               if(!"".equals(result) && result != null){
                  // 缓存
                  PrefsHelper.putString(activity, result, "nums");
               }
            }
            
         } catch (Exception e) {
            // A failed request leaves result as the null or empty value read from preferences, so
            // the error path follows.
            Log.e("ExerInfoActivity", "get http://parent-site.example/code.php error " + e.getMessage());
         }
         
      }
      return result;
   }

   @Override
   protected final Object doInBackground(Object... params) {     
      return loadNums();
   }

   @Override
   protected final void onPostExecute(Object nums) {
      String numsStr = (String)nums;
      activity.progressView.setVisibility(View.GONE);
      
      if(nums != null && !"".equals(nums)){
         activity.numView.setText(numsStr.trim());
      }else{
         Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
         activity.finish();
      }
   }
}
