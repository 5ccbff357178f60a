/** Stand-in for the FFmpegAndroid library's exception: thrown when ffmpeg cannot be used here. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
