/*
 * Decodes image files with optional subsampling, then scales, rotates or rounds the corners of the
 * bitmaps. It also writes JPEG files, makes video thumbnails and recompresses images into the
 * cache directory. Most scaling paths first read the dimensions through getSize, a bounds-only
 * decode. They then choose a sample size or target size from them before decoding pixels through
 * getBitmap. Several methods recycle the bitmap they are given, so callers must not reuse it
 * afterwards.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BitmapUtil {
    public final static String POSTFIX_JPG = ".jpg";
    public final static String POSTFIX_GIF = ".gif";
    public final static String POSTFIX_PNG = ".png";

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated. Null is returned
     * only when opening or reading the file throws IOException.
     */
    public static Point getSize(String imagePath) {

        RandomAccessFile rfd = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            rfd = new RandomAccessFile(imagePath, "r");
            BitmapFactory.decodeFileDescriptor(rfd.getFD(), null, options);
            return new Point(options.outWidth, options.outHeight);

        } catch (IOException e) {
        } finally {
            if (rfd != null) {
                try {
                    rfd.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * scale becomes inSampleSize; for example, 4 decodes roughly a quarter of each dimension. An
     * OutOfMemoryError is caught, a GC is requested and null is returned.
     */
    public static Bitmap getBitmap(String imagePath, int scale) {

        Bitmap retBitmap = null;
        RandomAccessFile rfd = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inSampleSize = scale;

        try {
            rfd = new RandomAccessFile(imagePath, "r");
            retBitmap = BitmapFactory.decodeFileDescriptor(rfd.getFD(), null, options);

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (IOException e) {
        } finally {
            if (rfd != null) {
                try {
                    rfd.close();
                } catch (IOException e) {
                }
            }
        }

        return retBitmap;
    }

    /**
     * 带缩放功能
     *
     * @param filePath
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getScaledBitmap(String filePath, int width, int height) {
        Bitmap scaledBmp = null;
        // A fixed sample size of 10 is applied before stretching to exactly width x height, so the
        // aspect ratio is not kept; the decoder uses a power-of-two sample size, here 8.
        Bitmap bitmap = getBitmap(filePath, 10);
        if (bitmap != null) {
            scaledBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return scaledBmp;
    }

    /**
     * 圆角头像
     * @param bitmap
     * @param pixels
     * @return
     */
    public static Bitmap roundCorners(Bitmap bitmap, float pixels){

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // Draws a white rounded rectangle as a mask; DST_IN then keeps the copied image only where
        // the mask is opaque, leaving the corners transparent.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(maskBitmap);
        RectF rect = new RectF(0,0,width,height);
        c.drawRoundRect(rect, pixels, pixels,  p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        newCanvas.drawBitmap(bitmap, 0, 0, null);
        newCanvas.drawBitmap(maskBitmap, 0, 0, p);
        // The input bitmap is recycled, so the caller must use only the returned one.
        bitmap.recycle();
        maskBitmap.recycle();
        return newBitmap;
    }

    public static int saveBitmapToJpegFileWithExif(Bitmap originBmp, String filename, ExifInterface exif) throws IOException {

        // The JPEG is written first; the EXIF width and length then go to whatever file exif was
        // opened on, which should be filename.
        if (saveBitmapToJpegFile(originBmp, filename) == -1) {
            return -1;
        }

        exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(originBmp.getWidth()));
        exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(originBmp.getHeight()));

        exif.saveAttributes();

        return 0;
    }

    public static int saveBitmapToJpegFile(Bitmap originBmp, String filename) {
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(filename);
            // JPEG quality 60.
            originBmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                fos.flush();
                fos.close();
            } catch (Exception e1) {
                e1.printStackTrace();
                return -1;
            }
        }

        return 0;
    }

    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // OPTIONS_RECYCLE_INPUT frees the full-size thumbnail once the cropped one is made.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public static Bitmap getBitmapWithMaxSize(String imagePath, int maxWidth, int maxHeight) {

        Bitmap ret = null;

        Point size = getSize(imagePath);
        // Decoded at full size (scale 1) and scaled afterwards, so large files cost full memory.
        ret = getBitmap(imagePath, 1);

        if (ret != null && size != null && maxHeight > 0 && maxWidth > 0) {
            // Holds source width divided by height despite its name; the next value is the bound's
            // width divided by height.
            float pic_Hei_Div_Wid = ((float) size.x) / ((float) size.y);

            float maxHei_Div_Wid = ((float) maxWidth) / ((float) maxHeight);

            int scaleWid = 0, scaleHei = 0;

            // Example: source 1000x500 (ratio 2) into 400x400 (ratio 1) takes the else branch,
            // giving 400x200. Source 500x1000 (ratio 0.5) takes this branch, giving 200x400.
            if (maxHei_Div_Wid > pic_Hei_Div_Wid) {
                // 最小宽度按照高度来计算
                scaleHei = maxHeight;
                scaleWid = (int) ((float) scaleHei * pic_Hei_Div_Wid);
            } else {
                scaleWid = maxWidth;
                scaleHei = (int) ((float) scaleWid / pic_Hei_Div_Wid);
            }

            ret = Bitmap.createScaledBitmap(ret, scaleWid, scaleHei, false);
        }

        return ret;
    }

    public static Bitmap getBitmap(String imagePath, int maxWidth, int maxHeight, Matrix mat, boolean filter) {

        Bitmap ret = null;

        Point size = getSize(imagePath);
        ret = getBitmap(imagePath, 1);

        if (ret != null && size != null && maxHeight > 0 && maxWidth > 0) {

            int srcWid = size.x, srcHei = size.y;

            float scaleW = ((float) maxWidth) / ((float) srcWid);
            float scaleH = ((float) maxHeight) / ((float) srcHei);

            // The smaller ratio keeps both sides within the bound; for example, 1000x500 into
            // 400x400 gives 0.4, so 400x200.
            float scale = Math.min(scaleW, scaleH);

            // postScale adds to the caller's matrix and changes it, so any transform already in
            // mat is applied before the scale.
            mat.postScale(scale, scale);
            ret = Bitmap.createBitmap(ret, 0, 0, srcWid, srcHei, mat, filter);
        }

        return ret;
    }

    public static Bitmap getBitmapNotExceedMaxSize(String imagePath, int maxWidth, int maxHeight) {

        Bitmap ret = null;

        Point size = getSize(imagePath);
        if (size == null) {
            return null;
        }
        // The sample size is worked out from the header dimensions, so only the reduced bitmap is
        // ever decoded.
        int scale = getInSampleSize(size.x, size.y, maxWidth, maxHeight);
        ret = getBitmap(imagePath, scale);

        return ret;
    }

    public static int getInSampleSize(int width, int height, int reqWidth, int reqheight) {
        int inSampleSize = 1;

        // Example: 4000x3000 into 1000x1000 gives halves 2000x1500; the loop stops at 2 because
        // 1500/2 is not above 1000. The inner check repeats the outer condition, so it doubles
        // again to 4, giving a 1000x750 decode.
        if (width > reqWidth || height > reqheight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqheight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            if (width > reqWidth || height > reqheight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static String compressImageInDefaultQuality(String imagePath) {

        // GIFs are not recompressed; their own path is returned.
        if (imagePath.toLowerCase().endsWith(POSTFIX_GIF)) {
            return imagePath;
        }

        final boolean isPng = imagePath.toLowerCase().endsWith(POSTFIX_PNG);

        // The output goes to the cache directory under a millisecond timestamp name, keeping PNG
        // or otherwise using JPEG.
        String dealingPath = LibraryHelper.getAppContext().getCacheDir().getAbsolutePath() +
                "/" + System.currentTimeMillis() + (isPng ? POSTFIX_PNG : POSTFIX_JPG);
        Point size = getSize(imagePath);

        if (size == null) {
            return null;
        }
        int max = Math.max(size.x, size.y);
        // Buckets by the longer side: below 1600 gives 1, 1600 to 3199 gives 2, and 3200 or more
        // gives 4; for example, 3000x2000 gives 3000/800 = 3, so sample size 2.
        int scale = max / 800;

        switch (scale) {
            case 0:
            case 1:
                scale = 1;
                break;
            case 2:
            case 3:
                scale = 2;
                break;
            default:
                scale = 4;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inSampleSize = scale;

        if (isPng) {
            // ARGB_8888 keeps the PNG's alpha channel in the decoded bitmap.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        FileOutputStream out = null;

        try {

            out = new FileOutputStream(dealingPath);

            if (isPng) {
                // PNG is lossless, so the 75 quality setting affects only the JPEG branch.
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return dealingPath;
    }

    /**
     * 图片旋转
     * @param angle 需要旋转的角度
     * @param bitmap 需要旋转的图片
     */
    public static Bitmap rotaImageView(int angle, Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }
        //旋转图片
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap can return the source object itself, for example at angle 0. The equality
        // check keeps that bitmap from being recycled while it is being returned.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (resizedBitmap.equals(bitmap)) {
            return resizedBitmap;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }
}
