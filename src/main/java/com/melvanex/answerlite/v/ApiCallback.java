/*
 * Receives ApiClient results: onFinish then onSuccess on success, onStart then onFinish on
 * failure.
 */
package com.melvanex.answerlite.v;

public interface ApiCallback {

    public void onStart();
    public void onSuccess(String result);
    public void onFinish();
}
