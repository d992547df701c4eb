/*
 * Holds a Context and reports, through ContextCompat, whether any given runtime permission is
 * still missing.
 */
package com.calsaza.quxiao.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查
 */
public class PermissionsChecker {
    private Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    /**
     * 有任一权限未授予时返回 true
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns at the first denied permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
