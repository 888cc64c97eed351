/*
 * Static delegates to LoadImageUtil for share images; only loadImageWithSize adds behaviour,
 * turning the asynchronous load into a blocking call.
 */
package com.tencent.gamematrix.gubase.auth.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.gamematrix.mc.app.utls.LoadImageUtil;

/**
 * 分享用的图片工具，交给 LoadImageUtil 处理
 */
public class ImageUtil {

    /**
     * 读取图片（本地路径或 http 地址）并缩放为 size×size，读取失败返回 null
     */
    public static Bitmap loadImageWithSize(String imageUrl, int size) {
        // toBlocking waits on the calling thread for the first item; onErrorReturn maps an error
        // to null, and an empty result gives the default, null.
        return LoadImageUtil.loadImageWithSize(imageUrl, size)
                .onErrorReturn(e -> null).toBlocking().firstOrDefault(null);
    }

    public static byte[] bmpToByteArrayInMaxSize(Bitmap image, int maxSize, boolean needRecycle) {
        return LoadImageUtil.bmpToByteArrayInMaxSize(image, maxSize, needRecycle);
    }

    public static byte[] defaultBmpToByteArray(Context context, int defaultIconId, int iconSize) {
        return LoadImageUtil.defaultBmpToByteArray(context, defaultIconId, iconSize);
    }

    public static String saveImageToLocal(Context context, int imgRes) {
        return LoadImageUtil.saveImageToLocal(context, imgRes);
    }
}
