/*
 * Sends HTTP requests asynchronously through one OkHttpClient shared by every ApiClient instance.
 * send builds the URL from a fixed base plus the given path through ServerConfig.url and picks GET
 * or POST. It can show a progress dialog tied to the activity, logs the request and response, and
 * enqueues the call. When OkHttp answers, the body text goes to notifySuccess. On failure the
 * exception goes to the optional ErrorListener, then to notifyFailure unless the call was
 * cancelled. Both notifiers call the ApiCallback directly when headless, or post to the activity's
 * UI thread otherwise.
 */
package com.melvanex.answerlite.v;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.Window;

import com.melvanex.answerlite.logging.AppLogger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * Static, so the first getClient call fixes the client and its timeouts for all instances.
     */
    private static OkHttpClient client;
    private ApiCallback callback;
    private Activity activity;

    /**
     * Set by the callback-only constructor. Callbacks then run on OkHttp's callback thread instead
     * of being posted to a UI thread.
     */
    private boolean headless = false;
    /**
     * Overwritten by each send, so the dismiss checks in the notifiers follow the most recent
     * request.
     */
    private boolean showProgress = false;

    private ProgressDialog progressDialog;

    private ErrorListener errorListener;

    /**
     * The activity is the context for the progress dialog and the thread target for callback
     * delivery.
     */
    public ApiClient(Activity activity, ApiCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * No activity is kept here, so notifications skip runOnUiThread.
     */
    public ApiClient(ApiCallback callback) {
        this.callback = callback;
        this.headless = true;
    }

    /**
     * Used only for logging: copies the body into an okio Buffer and decodes it as UTF-8. An
     * IOException returns placeholder text instead of throwing.
     */
    private static String bodyToString(final RequestBody request){

        try {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Calls onFinish before onSuccess. The try only covers the headless path and the posting
     * itself; exceptions inside a posted runnable are thrown later on the UI thread.
     */
    private void notifySuccess(final String response){

        try {

            if (showProgress) {
                progressDialog.dismiss();
            }

            if (headless){
                callback.onFinish();
                callback.onSuccess(response);
            } else if (activity != null){

                // Activity.isDestroyed exists only from API 17, so the version check guards that
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()){

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                            callback.onSuccess(response);
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                            callback.onSuccess(response);
                        }
                    });
                }
            }
        } catch (Exception exception){

            exception.printStackTrace();
        }
    }

    /**
     * Failure is reported as onStart followed by onFinish, with no onSuccess and no exception. The
     * exception itself reaches only the ErrorListener.
     */
    private void notifyFailure(){

        try {

            if (showProgress) {
                progressDialog.dismiss();
            }

            if (headless){
                callback.onStart();
                callback.onFinish();
            } else if (activity != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            callback.onStart();
                            callback.onFinish();
                        }
                    });

                } else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            callback.onStart();
                            callback.onFinish();
                        }
                    });
                }
            }
        } catch (Exception exception){

            exception.printStackTrace();
        }
    }


    /**
     * Built lazily on first use with a 30-minute connect timeout and a 1-minute read timeout.
     * Later calls return the same instance.
     */
    public OkHttpClient getClient() {

        if (client == null) {

            final OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(30, TimeUnit.MINUTES);
            builder.readTimeout(1, TimeUnit.MINUTES);
            builder.retryOnConnectionFailure(true);
            builder.followRedirects(true);
            client = builder.build();
        }

        return client;

    }

    /**
     * The listener is read when a failure arrives, so setting it after send still works if done
     * before the failure.
     */
    public void setErrorListener(ErrorListener listener){

        this.errorListener = listener;
    }

    /**
     * isHttp true sends GET and false sends POST with requestBody. A non-null body is still logged
     * when sending GET.
     */
    public void send(String url, RequestBody requestBody, boolean isHttp, final boolean showProgress, boolean isLogged) {

        // Stored in the field as well, because notifySuccess and notifyFailure read it later on
        // another thread.
        this.showProgress = showProgress;

        final Request.Builder builder = new Request.Builder();

        if (!isLogged){
            AppLogger.log("https://api.survey-service.example" + url);
            builder.url(ServerConfig.url("https://api.survey-service.example" + url));
        } else {
            AppLogger.log("https://api.survey-service.example" + url);
            builder.url(ServerConfig.url("https://api.survey-service.example" + url));
        }

        if (isHttp) {
            builder.get();
        } else {
            builder.post(requestBody);
        }

        // The dialog cannot be cancelled by the user; only the response or failure paths dismiss
        // it.
        if (showProgress) {

            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading....");
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
        }

        if (requestBody != null) {
            AppLogger.log(bodyToString(requestBody));
        }

        // OkHttp invokes exactly one of these methods per enqueued call, on its own dispatcher
        // thread.
        Callback resClback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (showProgress) {
                    progressDialog.dismiss();
                }

                try {

                    // The status code is not checked, so any response whose body can be read,
                    // including an error status, goes to notifySuccess. new String(bytes) decodes
                    // with the platform default charset.
                    String res = new String(response.body().bytes());
                    AppLogger.log(res);
                    notifySuccess(res);

                } catch (Exception exception) {
                    exception.printStackTrace();
                    // A cancelled call produces no callback notification.
                    if (!call.isCanceled()){
                        notifyFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                exception.printStackTrace();
                if (showProgress) {
                    progressDialog.dismiss();
                }

                // The listener runs before notifyFailure, on the OkHttp thread.
                if (errorListener != null){

                    errorListener.onError(exception);
                }

                if (!call.isCanceled()){
                    notifyFailure();
                }
            }
        };

        Request request = builder.build();

        // enqueue returns at once; the result arrives later through resClback.
        getClient().newCall(request).enqueue(resClback);
    }


    public interface ErrorListener {

        void onError(Exception exception);
    }

}
