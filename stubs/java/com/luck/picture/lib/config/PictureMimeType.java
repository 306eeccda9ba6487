// Stand-in for PictureSelector v2 (not served): media type and image format constants.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    public static int ofImage() {
        return 1;
    }
}
