/*
 * Computes MD5 digests as 32-character lowercase hex strings, either for a file's bytes or for a
 * string's bytes. Each method gets a fresh MessageDigest and feeds it the input. It turns the
 * 16-byte result into a positive BigInteger, writes that in hex and left-pads it with zeros. The
 * methods report failure differently: fileMD5 throws Md5Exception, getFileMD5 returns null, and
 * stringMD5 returns an empty string.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
   
    /**
     * Streams the file through a DigestInputStream in 256 KiB reads, so the digest is updated as a
     * side effect of reading. A missing path or a directory throws Md5Exception before any stream
     * is opened.
     */
    public static String fileMD5(String filePath) throws IOException, Md5Exception {
 
        File file = new File(filePath);
        if(!file.exists()) {
        	throw new Md5Exception(filePath + " not exists");
        }
        
        if(!file.isFile()) {
        	throw new Md5Exception(filePath + " is not a file");
        }

        InputStream inputStream = null;
        DigestInputStream digestInputStream = null;
        
 
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int chunkSize = 256 * 1024;
            inputStream = new FileInputStream(filePath);
            digestInputStream = new DigestInputStream(inputStream, messageDigest);
            byte[] buffer = new byte[chunkSize];
            //使用DigestInputStream
            do {
            } while(digestInputStream.read(buffer) > 0);
            //获取最终的MessageDigest
            messageDigest= digestInputStream.getMessageDigest();
            //拿到结果，也是字节数组，包含16个元素
            byte[] ret = messageDigest.digest();
            // Signum 1 makes BigInteger treat the digest as unsigned, and toString(16) drops
            // leading zeros. For example, a digest whose first byte is 0x0a gives only 31 hex
            // characters.
            String hex = new BigInteger(1, ret).toString(16);
            // %32s right-aligns the hex in a 32-wide field padded with spaces, and replace turns
            // those spaces into leading zeros, so 31 characters become "0" plus the original.
            return String.format("%" + 32 + "s", hex).replace(' ', '0');
 
        } catch (NoSuchAlgorithmException e) {
        	throw new Md5Exception(e.getMessage());
        } finally {

        	// Closing the DigestInputStream also closes the wrapped FileInputStream, so the second
        	// close repeats it. Exceptions from either close are ignored so they cannot replace
        	// the result or the original exception.
        	if(digestInputStream != null) {
	            try {
	            	digestInputStream.close();
	            } catch (Exception e){
	            }
        	}
        	
        	if(inputStream != null) {
        		try {
	            	inputStream.close();
	            } catch (Exception e){
	            }
        	}
        }
    }
    
    
    /**
     * Null or empty input returns "" without hashing. getBytes() uses the platform default charset
     * to turn the text into bytes.
     */
    public static String stringMD5(String ipt) throws IOException {
    	if(TextUtils.isEmpty(ipt)) {
    		return "";
    	}
    	
        try {
        	MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        	
        	byte[] ret = messageDigest.digest(ipt.getBytes());
            String hex = new BigInteger(1, ret).toString(16);
            return String.format("%" + 32 + "s", hex).replace(' ', '0');
			
		} catch (NoSuchAlgorithmException e) {
		}  
        
        return "";
    }

    /**
     * Returns null when the path is not a regular file or when getting the digest or reading
     * throws; the stack trace is printed rather than rethrown.
     */
    public static String getFileMD5(String url) {
        File file = new File(url);
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream fileInputStream = null;
        byte[] buffer = new byte[8192];
        int len = 0;
        try {
            digest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            // Each read fills at most the first 1024 bytes of the 8192-byte buffer, and only the
            // len bytes actually read are fed to the digest; -1 ends the loop at end of file.
            while ((len = fileInputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // Zero-padded to 32 characters, the same as the other two methods.
        return String.format("%" + 32 + "s", bigInt.toString(16)).replace(' ', '0');
    }
    
}
