// Stand-in for PictureSelector v2 (not served): selection modes.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int MULTIPLE = 2;
}
