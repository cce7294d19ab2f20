/*
 * Registers the device by posting the session user's JSON as a UTF-8 text body. It sends the
 * request from an AsyncTask through a Volley queue made for this one request. doInBackground only
 * queues the request, so its result shows only whether queuing threw. The server's answer is only
 * logged, by the listeners.
 */
package uk.co.elbevia.wcc2018;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import uk.co.elbevia.wcc2018.entities.SessionUser;

// Posts the session user's JSON to the device registration service
public class DeviceSaver extends AsyncTask<SessionUser, Void, String> {
    private Exception exception;

    /**
     * Only the first user is sent. An empty argument, or anything registerDevice throws, gives a
     * null result with the exception kept in the field.
     */
    protected String doInBackground(SessionUser... users) {
        try {
            registerDevice(users[0]);
            // "" means the request was queued, not that the server accepted it, since Volley sends
            // it on its own threads.
            return "";
        } catch (Exception e) {
            this.exception = e;

            return null;
        }
    }

    private void registerDevice(SessionUser user) {
        // async task here

        final RequestQueue mRequestQue = Volley.newRequestQueue(user.getContext());
        final String mRequestBody = user.getJSON();

        // The address passes through NetworkUtils.uploadUrl, with the user's context, before the
        // request uses it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetworkUtils.uploadUrl(user.getContext(), "https://www.devicereg.example/CricketSim/RegisterDevice.svc/registerDevice"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("WC2018", "SUCCESS: " + response);
                // The queue serves this one request, so its threads stop with the answer.
                mRequestQue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WC2018", "ERROR: " + error.getMessage());
                // The queue is stopped on failure as well, so its threads end whichever way the
                // request finishes.
                mRequestQue.stop();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "text/plain; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // A null JSON string sends the request with no body.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }
        };

        stringRequest.setTag("WCC2018");
        mRequestQue.add(stringRequest);

    }

    protected void onPostExecute(String  feed) {
        // Prints "" after queuing, or "null" after a failure.
        System.err.println("Feed: " + feed);
    }
}
