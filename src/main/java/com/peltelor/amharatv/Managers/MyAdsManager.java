/*
 * Talks to a remote ad server over HTTP. getAds requests one random ad for an ad unit, parses the
 * JSON reply into a MyAds and hands it to the listener, while logAdClick reports a click and only
 * logs the reply. Both send a GET request with an empty parameter list, carry the ids in the query
 * string, and rely on RequestServices to call back with either the body or an error message.
 */
package com.peltelor.amharatv.Managers;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.peltelor.amharatv.Models.Gallery;
import com.peltelor.amharatv.Models.MyAds;
import com.peltelor.amharatv.Resource.PrefManager;
import com.peltelor.amharatv.Services.RequestCallBack;
import com.peltelor.amharatv.Services.RequestServices;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyAdsManager {
    private Context context;
    private PrefManager prefManager;

    public MyAdsManager(Context context)
    {
        this.context =context;
        prefManager = new PrefManager(this.context);

    }


    /**
     * The listener gets onAdLoaded when the reply has a non-null result object, and onFailed for a
     * transport error, a null or missing result, or any parsing error.
     */
    public void getAds(final MyAds.MyAdsListener listener, String adUnitId)
    {
        try {
                ArrayList<Pair<String, String>> params = new ArrayList<>();

                // The ad unit id is appended as given, without URL encoding.
                String api_url = "http://api.ads.example/api/ad/random?ad_unit_id="+adUnitId;

            Log.i("MyAdsTest","Sending api = "+api_url);
                RequestServices requestServices = new RequestServices(params, api_url);
                requestServices.sendGetRequest(new RequestCallBack() {
                    @Override
                    public void failedCallback(String message) {
                        Log.i("MyAdsTest:", "Error  " + message);
                        listener.onFailed(message);
                    }

                    @Override
                    public void successCallback(String results) {
                        Log.i("MyAdsTest", results);
                        try {
                            MyAds myAds = new MyAds();
                            JSONObject json = new JSONObject(results);

                            // isNull is true for both a missing key and a JSON null, so either
                            // case reports "No Data From Server".
                            if (!json.isNull("result")) {

                                JSONObject jsonAds = json.getJSONObject("result");
                                // id is required: a missing or non-numeric id throws and ends in
                                // onFailed. It is stored as text, so 7 becomes "7".
                                myAds.setId(jsonAds.getInt("id")+"");
                                // Optional fields are set only when present and non-null, so
                                // absent ones keep the MyAds defaults.
                                if (!jsonAds.isNull("title"))
                                myAds.setTitle(jsonAds.getString("title"));
                                if (!jsonAds.isNull("description"))
                                myAds.setDescription(jsonAds.getString("description"));
                                if (!jsonAds.isNull("link_url"))
                                myAds.setLink_url(jsonAds.getString("link_url"));

                                // open_type becomes the type the fragment switches on for its
                                // label and tap action.
                                if (!jsonAds.isNull("open_type"))
                                myAds.setType(jsonAds.getString("open_type"));
                                if (!jsonAds.isNull("status"))
                                myAds.setStatus(jsonAds.getString("status"));
                                if (!jsonAds.isNull("priority"))
                                myAds.setPriority(jsonAds.getString("priority"));
                                // An empty or missing gallery_id skips the gallery even when a
                                // gallery object is present.
                                String gId = "";
                                if (!jsonAds.isNull("gallery_id")){
                                 gId = jsonAds.getString("gallery_id");
                                }

                                if (gId.equals(""))
                                {
                                  //no gallery
                                }
                                else
                                {
                                    if (!jsonAds.isNull("gallery")) {
                                        JSONObject jGal = jsonAds.getJSONObject("gallery");

                                        Gallery gallery = new Gallery();
                                        int id = jGal.getInt("id");
                                        // Both paths from the reply are joined to the ad host, so
                                        // a path such as /img/a.png becomes the host followed by
                                        // /img/a.png.
                                        String imgUrl = "http://api.ads.example" + jGal.getString("img_url");
                                        String thumbUrl = "http://api.ads.example" + jGal.getString("thumbnail_url");

                                        gallery.setId(id);
                                        gallery.setImg_url(imgUrl);
                                        gallery.setThumbnail_url(thumbUrl);

                                        myAds.setGallery(gallery);
                                    }
                                }

                                listener.onAdLoaded(myAds);
                            }
                            else{
                                listener.onFailed("No Data From Server");
                            }
                        } catch (Exception e) {
                            // Any parse failure is passed on as the exception message.
                            Log.i("Error:",e.getMessage());
                            listener.onFailed(e.getMessage());

                        }


                    }
                });


        } catch (Exception e) {
        }
    }

    public void logAdClick(final String adId, String adUnitId)
    {
        try {
            ArrayList<Pair<String, String>> params = new ArrayList<>();

            // Both ids go into the query string; the reply is only logged, and failures are not
            // reported to the caller.
            String api_url = "http://api.ads.example/api/ad/click?ad_unit_id="+adUnitId +"&ad_id="+adId;

            RequestServices requestServices = new RequestServices(params, api_url);
            requestServices.sendGetRequest(new RequestCallBack() {
                @Override
                public void failedCallback(String message) {
                    Log.i("MyAdsTest:", "Error  " + message);

                }

                @Override
                public void successCallback(String results) {
                    Log.i("MyAdsClick:", results);

                }
            });
        } catch (Exception e) {
        }
    }
}
