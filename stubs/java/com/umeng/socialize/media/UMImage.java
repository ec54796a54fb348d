/* Stand-in for the Umeng share SDK's image: the image file to send. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final File file;

    public UMImage(Context context, String filename) {
        file = new File(filename);
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
