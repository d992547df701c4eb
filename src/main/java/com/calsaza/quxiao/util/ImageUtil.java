/*
 * Loads downscaled bitmaps from files and maps an image Uri to a File, with content Uris resolved
 * through the application's content resolver.
 */
package com.calsaza.quxiao.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.calsaza.quxiao.QuxiaoApplication;

import java.io.File;

/**
 * 图片读取
 */
public class ImageUtil {

    /**
     * 读取图片，长边缩到约 1024 像素以内
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // With only bounds decoded, sampleSize doubles until the long side divided by it is at
        // most 1024; for 4000 px, 4000/2 = 2000 and 4000/4 = 1000, so 4. An unreadable file leaves
        // the sizes at -1, and the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1024) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * file 或 content 地址转成文件，找不到时为 null
     */
    public static File uriToFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String path = null;
        // Non-file Uris are looked up in the MediaStore DATA column; a null cursor or an empty
        // result gives null.
        Cursor cursor = QuxiaoApplication.getInstance().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path == null ? null : new File(path);
    }
}
