// Stand-in for PictureSelector v2's gallery screen (not served; a phone gallery is not here): picks image files already on disk.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册里的图片来自系统属性 picture.selector.files（用 File.pathSeparator 分隔的文件路径，测试可自行设置）。
 * 依次取存在的文件，至多 max 个；不足 min 个或一个也没有时以 RESULT_CANCELED 结束，
 * 否则以 RESULT_OK 结束，结果 Intent 由 PictureSelector.obtainMultipleResult 读取。
 * 需要在 AndroidManifest.xml 中声明。
 */
public class PictureSelectorActivity extends Activity {
    public static final String FILES_PROPERTY = "picture.selector.files";
    static final String EXTRA_MAX = "max_select_num";
    static final String EXTRA_MIN = "min_select_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(EXTRA_MAX, 9);
        int min = getIntent().getIntExtra(EXTRA_MIN, 0);
        ArrayList<String> picked = new ArrayList<>();
        String files = System.getProperty(FILES_PROPERTY, "");
        for (String path : files.split(File.pathSeparator)) {
            if (picked.size() < max && !path.trim().isEmpty() && new File(path.trim()).isFile()) {
                picked.add(path.trim());
            }
        }
        if (picked.isEmpty() || picked.size() < min) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureSelector.EXTRA_RESULT, picked));
        }
        finish();
    }
}
