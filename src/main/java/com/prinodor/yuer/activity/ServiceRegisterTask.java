/*
 * Sends the current baby's profile and location to a web API on a background thread and records
 * the outcome in preferences. buildParams collects device type, the push helper's device id, baby
 * name, gender flag, date and a longitude-latitude pair. postRequest posts them to the register
 * action when requestType is 1 and to update_info otherwise. onPostExecute reads the boolean
 * success field and, on success, stores a flag whose key depends on the request type. Every
 * outcome is logged with the coordinates and type.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.http.NameValuePair;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.helper.PrefsHelper;


final class ServiceRegisterTask extends AsyncTask
{
    final MyBabyActivity activity;
    private String latitude;
    private String longitude;
    /**
     * 1 selects registration; every other value selects an update.
     */
    private int requestType;

    public ServiceRegisterTask(MyBabyActivity activity, String longitude, String latitude, int requestType)
    {
        super();
        this.activity = activity;
        this.longitude = longitude;
        this.latitude = latitude;
        this.requestType = requestType;
    }

    private JsonObject postRequest()
    {
        try
        {
            NameValuePair params[] = buildParams();
            // A null from buildParams skips the request, so the method returns null.
            if (params != null && params.length > 0)
            {
                StringBuilder url = new StringBuilder("http://api.service.example/api.php?act=");
                String act;
                // Type 1 registers the device, any other type updates it
                if (requestType == 1)
                    act = "register";
                else
                    act = "update_info";
                Log.e("MyBabyActivity", url.append(act).toString());
                // Any exception from posting or JSON parsing is logged by the catch below and
                // yields null.
                return (new HttpRequest()).post(url.toString(), params).getJson();
            }
        }
        catch (Exception exception)
        {
            Log.e("MyBabyActivity", (new StringBuilder(" get json object error ")).append(exception.getMessage()).toString());
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return postRequest();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        JsonObject json = (JsonObject)obj;
        try{
            // A null result only logs and writes no flag.
            if(json != null){
                boolean success = json.getBoolean("success");
                if(success){
                    if(requestType == 1){
                        // Registration success stores "had_reg"; update success stores an empty
                        // string.
                        PrefsHelper.putString(activity, "had_reg", "service_reg_flag");
                    }else{
                        PrefsHelper.putString(activity, "", "'service_upd_flag");
                    }
                    Log.e("MyBabyActivity", "flag is  true lat --- " + latitude + " lng -- " + longitude + " type --- " + requestType);
                }else{
                    Log.e("MyBabyActivity", "flag is  false lat --- " + latitude + " lng -- " + longitude + " type --- " + requestType);
                }
            }else{
                Log.e("MyBabyActivity", "json object is null lat --- " + latitude + " lng -- " + longitude + " type --- " + requestType);
            }
        }catch(Exception exception){
            StringBuilder message = new StringBuilder("parse json object err ");
            Log.e("MyBabyActivity", message.append(exception.getMessage()).append(" lat --- ").append(latitude).append(" lng -- ").append(longitude).append(" type --- ").append(requestType).toString());
        }
    }

    private NameValuePair[] buildParams()
    {
        NameValuePair deviceType = new NameValuePair("device_type", "android");
        // The device id is read before the try, so an exception from getDeviceId reaches
        // postRequest's catch instead of yielding null here.
        NameValuePair deviceId = new NameValuePair("device_id", activity.pushHelper.getDeviceId());
        NameValuePair babyName;
        NameValuePair babyGender;
        NameValuePair babyDob;
        NameValuePair location;
        String s;
        try{
            s = activity.currentBaby.getCaption();
            babyName = new NameValuePair("baby_name", s);
            // State 0 is sent as baby_gender "1", and any other state as "0".
            if(activity.currentBaby.getState() == 0)
                s = "1";
            else
                s = "0";
            babyGender = new NameValuePair("baby_gender", s);
            babyDob = new NameValuePair("baby_dob", activity.currentBaby.getPath());
            // Longitude comes first: 120.1 and 30.2 give "120.1,30.2".
            location = new NameValuePair("location", (new StringBuilder()).append(longitude).append(",").append(latitude).toString());
            return new NameValuePair[]{deviceType, deviceId, babyName, babyGender, babyDob, location};
        }catch(Exception exception){
            // Any exception while reading the baby, such as a null currentBaby, yields null, so no
            // request is sent.
            return null;
        }
    }
}
