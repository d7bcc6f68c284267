/*
 * Static helpers for reading and writing whole text files, mostly under a "bclib" folder on
 * external storage. readStorageFile and writeStorageFile check that storage is mounted, build the
 * path from getBasePath and toStorageFile, then delegate to readFileWithCharset or writeFile.
 * readFileWithCharset goes through readFileBytes and readStreamBytes. writeFile first calls
 * ensureFileExists, which creates missing parent folders. Errors are printed and turned into null,
 * "" or false rather than thrown.
 */
package app.device;

import app.common.log.Logger;

import android.os.Environment;

import app.http.Constants;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileUtil {
    public static String TAG = "M1Util";

    /**
     * Returns null when the file is missing or cannot be read. A blank charset decodes with the
     * platform default. An unsupported charset name yields "" rather than null, so callers can
     * tell the two failures apart.
     */
    public static String readFileWithCharset(File storageFile, String charsetName) {
        byte[] bytes = readFileBytes(storageFile);
        if (bytes == null) {
            return null;
        }
        if (isBlank(charsetName)) {
            return new String(bytes);
        } else {
            try {
                return new String(bytes, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * The path is external storage + "/bclib/" + filename, so "a.txt" reads
     * "<external>/bclib/a.txt". The result is "" when storage is unmounted and null when the file
     * is absent.
     */
    public static String readStorageFile(String filename) {
        if (!isStorageMounted()) {
            return "";
        }
        String readContent = readFileWithCharset(toStorageFile(getBasePath() + filename), null);
        if (Constants.debugEnabled) {
            Logger.info(TAG, "FUtil read filename = " + filename + " readContent = " + readContent);
        }
        return readContent;
    }
    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * append=false truncates existing content. The result is false for null arguments, for a file
     * or parent folder that cannot be created, or for a write error.
     */
    public static boolean writeFile(File storageFile, String content, boolean append) {
        BufferedWriter bw = null;
        if (storageFile == null || content == null) {
            return false;
        }
        // Creates the parent folders and an empty file first, so FileWriter never opens a path
        // whose folder is missing. An existing directory at this path makes this step fail.
        if(!ensureFileExists(storageFile)){
            return false;
        }
        try {
            bw = new BufferedWriter(new FileWriter(storageFile, append));
            bw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bw != null) {
                try {
                    // Closing flushes the buffered content. A failure here is only printed, and
                    // the method still returns true.
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Always overwrites the file, because append is false. The debug log prints the whole content.
     */
    public static boolean writeStorageFile(String filename,String content) {
        if (!isStorageMounted()) {
            return false;
        }
        File storageFile = toStorageFile(getBasePath()+filename);
        boolean writeSuccess = writeFile(storageFile, content, false);
        if (Constants.debugEnabled) {
            Logger.info(TAG, "FUtil write filename = " + filename + " content = " + content+" 写入成功 = "+writeSuccess);
        }
        return writeSuccess;
    }

    public static byte[] readFileBytes(File storageFile) {
        if (!fileExists(storageFile)) {
            return null;
        }
        try {
            // Ownership of the stream passes to readStreamBytes, which closes it.
            FileInputStream ins = new FileInputStream(storageFile);
            return readStreamBytes(ins);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取stream内容
     */
    public static byte[] readStreamBytes(InputStream ins) {
        if (ins == null) {
            return null;
        }
        ByteArrayOutputStream byteOs = null;
        try {
            byteOs = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int count;
            while ((count = ins.read(bytes, 0, 8192)) != -1) {
                byteOs.write(bytes, 0, count);
            }
            return byteOs.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteOs != null) {
                try {
                    byteOs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blank or null paths give null, which fileExists and ensureFileExists then treat as failure.
     */
    public static File toStorageFile(String path) {
        return isBlank(path) ? null : new File(path);
    }

    public static String getBasePath() {
        String path = File.separator + "bclib" + File.separator;
        return Environment.getExternalStorageDirectory() + path;
    }


    /**
     * True if the path already is a directory or mkdirs created it. An existing plain file at the
     * path gives false.
     */
    public static boolean ensureDirectory(File path) {
        return (path != null) && (path.exists() ? path.isDirectory() : path.mkdirs());
    }

    /**
     * An existing file counts as success and an existing directory as failure. createNewFile
     * returns false if another process created the file in between.
     */
    public static boolean ensureFileExists(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        } else {
            File parent = file.getParentFile();
            if (!ensureDirectory(parent)) {
                return false;
            }
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * True for null, for "" and for strings made only of Character.isWhitespace characters, such
     * as " \t".
     */
    public static boolean isBlank(String cs) {
        int strLen;
        if (cs == null) {
            return true;
        }
        strLen = cs.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean fileExists(File storageFile) {
        return (storageFile != null) && (storageFile.exists());
    }
}
