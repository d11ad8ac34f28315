// Stand-in for ExoPlayer's transformer module (com.google.android.exoplayer2.transformer, not
// served for 2.19.1 here): the error a transformation reports.
package com.google.android.exoplayer2.transformer;

public class TransformationException extends Exception {

    public TransformationException(String message, Throwable cause) {
        super(message, cause);
    }
}
