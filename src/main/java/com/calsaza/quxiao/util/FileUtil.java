/*
 * Fixes the app's external-storage folders; loading the class creates IMG_DIR_PATH and its parent,
 * and the false result of mkdirs (folders already there, or not creatable) is ignored.
 */
package com.calsaza.quxiao.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录（类加载时创建）
 */
public class FileUtil {
    /**
     * 下载目录
     */
    public static final String BASE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/quxiao";
    /**
     * 拍照图片目录
     */
    public static final String IMG_DIR_PATH = BASE_DIR_PATH + "/img";

    static {
        new File(IMG_DIR_PATH).mkdirs();
    }
}
