/*
 * Bitmap helpers that load, scale, compress and encode images into files, byte arrays and Base64
 * text. The three loaders wrap blocking network or disk work in RxJava 1 Observable.create. That
 * work runs on whatever thread subscribes and is repeated for every subscription. The remaining
 * methods run synchronously on the caller's thread, and several recycle bitmaps they receive or
 * create, so callers must respect the needRecycle flags.
 */
package com.tencent.gamematrix.mc.app.utls;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.tencent.gamematrix.gubase.util.util.MD5Util;
import com.tencent.shadow.core.runtime.UriConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;

public class LoadImageUtil {

    /**
     * Any URL starting with "http", including https, is streamed over the network; anything else
     * is treated as a file path. The result is scaled to a size×size square, ignoring aspect
     * ratio. A failed decode yields null, which makes createScaledBitmap throw and reaches
     * onError.
     */
    public static Observable<Bitmap> loadImageWithSize(final String imageUrl, final int size) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                // If the subscriber has already unsubscribed, nothing is emitted, not even
                // completion.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    Bitmap bitmap;
                    if (imageUrl.startsWith("http")) {
                        bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                    } else {
                        bitmap = BitmapFactory.decodeFile(imageUrl);
                    }

                    // create a scaled bitmap
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    // createScaledBitmap may return the same instance when the size already
                    // matches, so the source is recycled only when a new bitmap was made.
                    if (newBitmap != bitmap) {
                        bitmap.recycle();
                    }

                    if (newBitmap != null) {
                        subscriber.onNext(newBitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Deprecated
    public static Observable<Boolean> loadImageSaveToPath(final String imageUrl, final String path) {
        // A one-element array lets the anonymous class change a captured final local. It is
        // created once per Observable, so all subscriptions share it.
        final boolean[] saveSuccess = {false};
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap);
                    if (newBitmap != null) {

                        FileOutputStream fout = null;
                        try {
                            fout = new FileOutputStream(path);
                            // JPEG at quality 80, so the saved file is lossy even for a PNG
                            // source.
                            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                            saveSuccess[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveSuccess[0] = false;
                        } finally {
                            try {
                                if (fout != null) {
                                    fout.flush();
                                    fout.close();
                                }
                                bitmap.recycle();
                                // The result is emitted from finally, after the stream is closed
                                // and the source recycled.
                                subscriber.onNext(saveSuccess[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * imageUrl carries Base64 data. It is decoded straight to bytes and written unchanged, with no
     * bitmap decode, so the content is never checked to be an image.
     */
    public static Observable<Boolean> loadBase64ImageSaveToPath(final String imageUrl, final String path) {
        final boolean[] saveSuccess = {false};

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    byte[] decodedString = Base64.decode(imageUrl, Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(path);
                    fos.write(decodedString);
                    fos.close();
                    saveSuccess[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    saveSuccess[0] = false;
                    subscriber.onError(e);
                } finally {
                    // The flag is emitted from finally, so it arrives whether or not the write
                    // succeeded.
                    subscriber.onNext(saveSuccess[0]);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * PNG is lossless, so quality 100 has no effect on the output. Recycling after compress is
     * fine because the bytes are already in the stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The resource is decoded, scaled to an iconSize square, and the original recycled. The scaled
     * copy is recycled by bmpToByteArray.
     */
    public static byte[] defaultBmpToByteArray(Context context, int defaultIconId, int iconSize) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultIconId);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
        bitmap.recycle();
        return bmpToByteArray(newBitmap, true);
    }


    /**
     * The cast requires the resource to be a BitmapDrawable. The fixed name icon.png is
     * overwritten on every call, and the path is returned even if writing failed.
     */
    public static String saveImageToLocal(Context context, int imgRes) {
        Bitmap bmp = ((BitmapDrawable) context.getResources().getDrawable(imgRes)).getBitmap();
        String iconPath = context.getCacheDir() + File.separator + "icon.png";
        try {
            FileOutputStream out = new FileOutputStream(iconPath);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconPath;
    }


    /***
     * 将Bitmap压缩为不超过指定大小的字节数组（可回收原始对象）
     * @param image
     * @param maxSize 最大内存大小 单位 byte
     * @return 压缩后的字节数组
     */
    public static byte[] bmpToByteArrayInMaxSize(Bitmap image, int maxSize, final boolean needRecycle) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        int options = 100;
        while (outputStream.toByteArray().length > maxSize && !(options == 10)) {
            outputStream.reset(); //重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }

        if (needRecycle) {
            image.recycle();
        }
        return outputStream.toByteArray();
    }


    //获取res真实图片大小
    public static Long getRealSizeFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.SIZE};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);

            int columnSize = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            cursor.moveToFirst();

            String size = cursor.getString(columnSize);
            if (size != null) {
                return Long.parseLong(size);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0L;
    }

    //获取图片URI，先进行简单的缩放再进行压缩生成文件，返回文件地址
    public static String scaleUriBitmap(Context context, String uriPath, int scale) throws Exception {
        InputStream ins = context.getContentResolver().openInputStream(UriConverter.parse(uriPath));
        //获取图片宽度高度信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass only fills outWidth/outHeight and consumes this stream without allocating
        // pixels.
        BitmapFactory.decodeStream(ins, null, options);
        //缩放图片
        if (options.outWidth > scale || options.outHeight > scale) {
            int maxSize = Math.max(options.outWidth, options.outHeight);

            // The larger side decides the sample size. With max 1000 and scale 500 it gives
            // 1000/500+1=3; with max 1200 it gives 1200/500+2=4. BitmapFactory rounds inSampleSize
            // down to a power of two, so 3 acts as 2.
            int sampleSize = maxSize % scale == 0 ? maxSize / scale + 1 : maxSize / scale + 2;

            options.inSampleSize = sampleSize;
        }
        options.inJustDecodeBounds = false;
        //压缩文件生成bitmap
        Bitmap bm = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(UriConverter.parse(uriPath)), null, options);
        //文件格式确认
        File file = new File(UriConverter.parse(uriPath).getPath());
        String fileName = file.getName();
        // The output is named by the MD5 of the URI string, so the same URI always overwrites the
        // same cache file.
        String destPath = context.getCacheDir() + File.separator + MD5Util.stringMD5(uriPath) + ".jpg";//这里保存生成图片目录
        FileOutputStream fileOS = new FileOutputStream(destPath);
        // JPEG is kept only when the source name contains "jpg" or "jpeg"; anything else is
        // written as PNG, where the quality value is ignored.
        if (fileName != null && (fileName.contains("jpg") || fileName.contains("jpeg"))) {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fileOS);
        } else {
            bm.compress(Bitmap.CompressFormat.PNG, 80, fileOS);
        }
        return destPath;
    }


    /**
     * Bitmap转为字符串   采用Base64编码
     * 如想解析加上前缀"data:image/jpg;base64,"
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream bos = null;
        if (bitmap != null) {
            try {
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                bos.flush();
                bos.close();

                byte[] bitmapByte = bos.toByteArray();
                result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
