/** Stand-in for the FFmpegAndroid library's load callback; the app overrides these empty methods. */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {}

    public void onFailure() {}

    public void onSuccess() {}

    public void onFinish() {}
}
