/*
 * Decodes base64 image text with Android's Base64 and writes the raw bytes straight to a file
 * path, reporting success as a boolean instead of throwing.
 */
package com.tencent.gamematrix.gmcg.base.utils;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public class CGImageUtil {

    /**
     * Writes the image that the base64 text holds to savePath; false when the text is no base64
     * or the file can't be written.
     */
    public static boolean loadBase64ImageSaveToPath(String base64Image, String savePath) {
        // The file is opened before decoding, so text that is not base64 still creates or
        // truncates the file before false is returned.
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            out.write(Base64.decode(base64Image, Base64.DEFAULT));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
