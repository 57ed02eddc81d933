package com.app.codev.mutils;

import android.content.Context;
import android.net.Uri;

import com.app.codev.utils.RealPathUtil;

/**
 * The file path of a picked file, or null; RealPathUtil does the work.
 */
public class PathUtils {
    public static String getPath(Context context, Uri uri) {
        return uri == null ? null : RealPathUtil.getRealPath(context, uri);
    }
}
