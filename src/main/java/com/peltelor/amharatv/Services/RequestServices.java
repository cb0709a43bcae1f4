/*
 * Sends one GET through App's shared queue. The constructor keeps the base URL and the parameter
 * list, and sendGetRequest encodes each pair into the query, queues a StringRequest and passes the
 * body or the error text to the callback. The callback runs later, when Volley delivers the
 * response, never before sendGetRequest returns.
 */
package com.peltelor.amharatv.Services;

import android.net.Uri;
import android.util.Pair;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.peltelor.amharatv.App;
import com.peltelor.amharatv.Resource.Utils;

import java.util.ArrayList;

/**
 * Sends a request through the app's queue; the parameters are added to the URL's query.
 */
public class RequestServices {

    private final ArrayList<Pair<String, String>> params;
    private final String url;

    public RequestServices(ArrayList<Pair<String, String>> params, String url) {
        this.params = params;
        this.url = url;
    }

    public void sendGetRequest(final RequestCallBack callBack) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // appendQueryParameter percent-encodes and appends each pair, keeping any query already in
        // url, and a repeated name is sent twice. Example: .../search?part=x plus ("q", "a b")
        // becomes .../search?part=x&q=a%20b.
        for (Pair<String, String> param : params) {
            builder.appendQueryParameter(param.first, param.second);
        }
        StringRequest request = new StringRequest(Request.Method.GET, builder.build().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack.successCallback(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The callback gets the error's class name and message, not the body of
                        // the response.
                        callBack.failedCallback(error.toString());
                    }
                });
        // One retry with backoff multiplier 1, so the first attempt waits 10000 ms and the retry
        // 20000 ms, about 30 s in total before failedCallback runs.
        request.setRetryPolicy(new DefaultRetryPolicy(Utils.ARG_TIMEOUT_MS, 1, 1));
        // Needs App to be created first, since getInstance is null before that.
        App.getInstance().getRequestQueue().add(request);
    }
}
