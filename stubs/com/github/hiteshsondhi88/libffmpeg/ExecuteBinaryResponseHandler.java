/** Stand-in for the FFmpegAndroid library's run callback; the app overrides these empty methods. */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {}

    public void onProgress(String message) {}

    public void onFailure(String message) {}

    public void onSuccess(String message) {}

    public void onFinish() {}
}
