/*
 * Reads and writes small text files in a TraceLibM1 directory under external storage, and only
 * while the storage state is mounted. readFileByName and writeFileByName build the path with
 * getTraceDirPath and toFile. Reading goes through readBytes and readStreamBytes; writing goes
 * through ensureFileExists, which creates missing parent directories, then writeStringToFile.
 * Failures are printed and reported as null, "" or false rather than thrown.
 */
package device.m1;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 用于文件处理
 */
public class FileUtil {

    /**
     * 文件名
     */
    public static final String m1FileName = "m1.txt";
    /**
     * 读取文件时buffer size
     */
    public static final int bufferSize = 1024 * 8;

    /**
     * 日志标签
     */
    public static String logTag = "IDUtil";

    /**
     * 外部存储设备是否可用
     * @return true or false
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 外部存储的路径
     * @return 路径
     */
    public static String getTraceDirPath() {
        // The result ends in a separator, so a bare file name can be appended directly.
        String path = File.separator + "TraceLibM1" + File.separator;
        return Environment.getExternalStorageDirectory() + path;
    }

    /**
     * 文件是否存在
     * @param file 文件
     * @return true or false
     */
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 读取SDCARD文件内容
     * @param filename m1文件
     * @return 文件中内容
     */
    public static String readFileByName(String filename) {
        if (!FileUtil.isExternalStorageMounted()) {
            return "";
        }
        // Returns "" when storage is unmounted but null when the file is missing, so callers must
        // treat both as no content. The null charset decodes with the platform default.
        String readContent = readFileText(toFile(getTraceDirPath() + filename), null);
        Log.i(logTag, "FUtil read filename = " + filename + " readContent = " + readContent);
        return readContent;
    }

    /**
     * 写入SDCARD文件
     * @param filename 文件名
     * @param fileContent 内容
     * @return true or false
     */
    public static boolean writeFileByName(String filename, String fileContent) {
        if (!FileUtil.isExternalStorageMounted()) {
            return false;
        }
        // append false truncates earlier content, so the file holds only the latest string.
        boolean isSuccess = writeStringToFile(toFile(getTraceDirPath() + filename), fileContent, false);
        Log.i(logTag, "FUtil write filename = " + filename + " content = " + fileContent + " 写入成功 = " + isSuccess);
        return isSuccess;
    }

    /**
     * 判断字符串是否为空
     * @param str 字符串
     * @return true or false
     */
    public static boolean isBlank(String str) {
        // Null, "" and whitespace-only text such as " \t" all count as blank.
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i=0;i<length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    public static boolean isFileExistsByName(String filename) {
        Log.i(logTag, "FUtil isFileExists filename = " + filename);
        boolean isFileExist = fileExists(toFile(getTraceDirPath() + filename));
        Log.i(logTag, "FUtil isFileExists filename = " + filename + "isFileExist " + isFileExist);
        return isFileExist;
    }

    /**
     * 将文本读取成Byte数组
     * @param file 文件
     * @return 字节流
     */
    public static byte[] readBytes(File file) {
        // A missing file yields null rather than an empty array, and readFileText passes that null
        // on.
        if (!fileExists(file)) {
            return null;
        }
        try {
            return readStreamBytes(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件，转成字符串
     * @param file 文件
     * @param charsetName 设置字符串编码
     * @return 读取的字符串
     */
    public static String readFileText(File file, String charsetName) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }

        if (isBlank(charsetName)) {
            return new String(bytes);
        }
        try {
            // An unsupported charset name yields "", while a missing file yields null.
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 确保文件存在
     * @param file 文件
     * @return true or false
     */
    public static boolean ensureFileExists(File file) {
        if (file == null) {
            return false;
        }
        // An existing path that is a directory returns false instead of being replaced.
        if (file.exists()) {
            return file.isFile();
        } else {
            // Parent directories are created first, because createNewFile fails when they are
            // missing.
            if (!ensureDirectory(file.getParentFile())) {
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
     * 在流中读取byte
     * @param is 流
     * @return 字节流
     */
    public static byte[] readStreamBytes(InputStream is) {
        if (is == null) {
            return null;
        }

        // bytes stays null unless the whole stream is read, so an IOException mid-read returns
        // null rather than partial data.
        byte[] bytes = null;
        ByteArrayOutputStream bytesOut = null;
        try {
            bytesOut = new ByteArrayOutputStream();
            byte[] buf = new byte[bufferSize];
            int len;
            // Reads in 8 KiB chunks until end of stream: a 20000-byte file arrives as 8192, 8192
            // and 3616 bytes. read may return fewer bytes than asked, so only len bytes are copied
            // each time.
            while ((len = is.read(buf, 0, bufferSize)) != -1) {
                bytesOut.write(buf, 0, len);
            }
            bytes = bytesOut.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed here in every case, so callers hand over ownership of it.
            try {
                is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (bytesOut != null) {
                try {
                    bytesOut.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 将字符串写入文件
     * @param file 文件
     * @param fileContent 文件内容
     * @param append 追加
     * @return true or false
     */
    public static boolean writeStringToFile(File file, String fileContent, boolean append) {
        // A null file or null content returns false before anything is created on disk.
        if (file == null || fileContent == null) {
            return false;
        }

        if (!ensureFileExists(file)) {
            return false;
        }

        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file, append));
            bufferedWriter.write(fileContent);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
    /**
     * 确保目录已存在
     * @param file 文件
     * @return true or false
     */
    public static boolean ensureDirectory(File file) {
        // True when the path is already a directory or mkdirs creates it with any missing parents.
        // An existing plain file at that path gives false.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 转成file
     * @param file 文件路径
     * @return file
     */
    public static File toFile(String file) {
        // Blank paths become null, which fileExists and writeStringToFile report as false.
        return isBlank(file) ? null : new File(file);
    }

}
