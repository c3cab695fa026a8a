/*
 * Runs one HTTP request off the main thread with HttpURLConnection and hands a parsed JSONObject
 * to a JsonCallback. onPreExecute can show a progress dialog. doInBackground sends a GET, or a
 * form-encoded POST of body, to the base URL plus path, and collects the response text only for
 * status 200. onPostExecute dismisses the dialog and decides success from the object's top-level
 * "error" boolean. Transport errors and unparsable replies both reach the callback as (false,
 * null).
 */
package com.melvanex.answerlite.v;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;

import com.melvanex.answerlite.logging.AppLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JsonTask extends AsyncTask<Void, Void, String> {


    private String body = "";
    private String path = "";

    private JsonCallback callback;
    /**
     * Set only when doInBackground throws. A non-200 reply leaves it false and returns "", which
     * then fails JSON parsing instead.
     */
    private boolean failed = false;
    private Context context;

    private boolean isGet = false;

    private boolean showProgress = false;

    private ProgressDialog progressDialog;

    public JsonTask(Context context, boolean isGet, boolean showProgress, String path, String body, JsonCallback callback) {

        this.body = body;
        this.path = path;
        this.callback = callback;
        this.context = context;
        this.isGet = isGet;
        this.showProgress = showProgress;
        // The constructor logs the raw body at creation time, before any request is made.
        AppLogger.log("@@@@@@@@@@@@@@@ " + body);
    }

    protected String doInBackground(Void... urls) {


        try {
            URL url = new URL(ServerConfig.url("https://api.survey-service.example" + path));

            AppLogger.log("@@@@@@@@@@@@@@@ " + url);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(60000);
            urlConnection.setConnectTimeout(60000);
            urlConnection.setDoInput(true);

            // With GET the body field is ignored.
            if (isGet) {

                urlConnection.setRequestMethod("GET");

            } else {
                // body is written as-is, so callers must supply it already form-encoded.
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);


                // OutputStreamWriter without a charset encodes with the platform default.
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(body);
                writer.flush();
                writer.close();
            }

            String result = "";
            // Any other status skips reading. For example, a 404 returns "", new JSONObject("")
            // throws, and onPostExecute reports (false, null).
            if (urlConnection.getResponseCode() == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String inputLine;
                // readLine drops line breaks, so lines are joined with no separator.
                while ((inputLine = in.readLine()) != null)
                    result += inputLine;
                in.close();
                }
            urlConnection.disconnect();

            AppLogger.log("@@@@@@@@@@@@@@@ " + result);
            return result;

        } catch (Exception exception){

            exception.printStackTrace();
            failed = true;

            return "";
        }
    }

    /**
     * Runs on the UI thread after doInBackground, so the callback may touch views.
     */
    protected void onPostExecute(String json) {

        if (showProgress) {
            progressDialog.dismiss();
        }

        if (!failed){

            try {

                JSONObject jsonObject = new JSONObject(json);

                // getBoolean throws when "error" is missing or not a boolean, which lands in the
                // catch. "error": true gives (false, object), so the caller still gets the parsed
                // reply.
                if (jsonObject.getBoolean("error")) {
                    if (callback != null) {
                        callback.onResult(false, jsonObject);
                    }
                } else {
                    callback.onResult(true, jsonObject);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

        } else {
            if (callback != null){
                callback.onResult(false, null);
            }
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog appears before the request
     * starts.
     */
    protected void onPreExecute() {

        super.onPreExecute();

        if (showProgress) {

            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading....");
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
        }
    }

    /**
     * object is null when the request threw or the reply was not a JSON object. Otherwise it is
     * the parsed reply, whichever value success has.
     */
    public interface JsonCallback {

        void onResult(boolean success, JSONObject object);
    }
}
