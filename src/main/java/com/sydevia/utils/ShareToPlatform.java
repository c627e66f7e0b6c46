/*
 * Builds an ACTION_SEND intent for text, an image or a video file and opens it through the system
 * chooser. getInstance makes a new object on each call, holding only the context.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Shares through the system share sheet. */
public class ShareToPlatform {
    private final Context mContext;

    private ShareToPlatform(Context context) {
        mContext = context;
    }

    public static ShareToPlatform getInstance(Context context) {
        return new ShareToPlatform(context);
    }

    public void shareWeb1(String url) {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url));
    }

    public void sharePicture(String path) {
        share(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))));
    }

    public void shareVideo(String path) {
        share(new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))));
    }

    private void share(Intent send) {
        // A null title leaves the chooser's default title.
        Intent chooser = Intent.createChooser(send, null);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
    }
}
