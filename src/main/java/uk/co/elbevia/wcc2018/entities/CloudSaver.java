package uk.co.elbevia.wcc2018.entities;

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

import uk.co.elbevia.wcc2018.NetworkUtils;

/**
 * Posts one user's league data in the background. The returned string only says whether the
 * request was queued: "" when queued, null when building it threw, with the exception kept in
 * exception.
 */
public class CloudSaver extends AsyncTask<SessionUser, Void, String> {

    private Exception exception;

    @Override
    protected String doInBackground(final SessionUser ... user) {
        try {
            // Only the first argument is used. Calling with none throws inside the try and yields
            // null.
            postLeagueData(user[0]);
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return "";
    }

    private void postLeagueData(final SessionUser user) {

        // A new Volley queue is made per call. The request runs on Volley's own threads after
        // doInBackground returns, and either listener stops the queue once the reply is in.
        RequestQueue queue = Volley.newRequestQueue(user.getContext());

        String url = NetworkUtils.uploadUrl(user.getContext(), "http://api.cricket-league.example/CricketSim/PostLeagueTable.svc/postLeagueData");

        final String mRequestBody = user.getLeague().
                getSaveDataJSON(user.getContext(),user.getUuid(),
                        user.getTeamName(), user.getCompetitionType());
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("WC2018", "SUCCESS: " + response);
                        // The scorecard sync update happens only on a successful response. Errors
                        // are only logged, with no retry.
                        user.getLeague().updateScorecardSync(user.getContext());
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WC2018", "ERROR: " + error.getMessage());
                queue.stop();
            }
        }
        ) {
            @Override
            public String getBodyContentType() {
                // The body is sent labelled as plain UTF-8 text.
                return "text/plain; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // A null body sends the POST with no content.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }
        };
// Add the request to the RequestQueue.
        stringRequest.setTag("WCC2018");
        queue.add(stringRequest);
    }

    @Override
    protected void onPostExecute( final String feed) {
        // Prints "" or, when building the request threw, the exception; not the server reply,
        // which arrives in onResponse.
        System.err.println("Feed: " + (feed == null ? exception : feed));
    }
}
