/*
 * Static helpers for reading and writing small text files in a bclib folder at the external
 * storage root. readFile and writeFile first require mounted storage, then resolve the name
 * against getBasePath. Writing goes through writeText, which prepares the file via createFile and
 * ensureDirectory. Reading goes through readText, readBytes and readStream. Failures come back as
 * false, null or "" with a printed stack trace rather than a thrown exception.
 */
package app.telemetry;

import app.common.log.Logger;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import app.http.Constants;

public class FileUtil {

    /**
     * Tag for the debug logging in readFile and writeFile.
     */
    public static String TAG = "M1Util";
    public static final String FILE_NAME = "mone.txt";

    /**
     * Chunk size for each read in readStream.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * 判断外部存储是否可用
     *
     * @return 如果可用返回true, 否则返回false
     */
    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * Example: with external storage at /storage/emulated/0 this gives /storage/emulated/0/bclib/,
     * with a trailing separator, so callers append a bare file name.
     */
    public static String getBasePath() {
        String path = File.separator + "bclib" + File.separator;
        return Environment.getExternalStorageDirectory() + path;
    }

    /**
     * 读取文件
     *
     * @param filename 文件名
     * @return 文件内容
     */
    public static String readFile(String filename) {
        if (!isStorageMounted()) {
            return "";
        }
        File file = toFile(getBasePath() + filename);
        // Returns "" when storage is not mounted but null when the file is missing or unreadable,
        // because readText passes null through.
        String readContent = readText(file, null);
        // When debugging is on, the full file content is logged.
        if (Constants.debugEnabled) {
            Logger.info(TAG, "FUtil read filename = " + filename
                    + " readContent = " + readContent);
        }
        return readContent;

    }

    /**
     * 读取字节数组, 从文件中
     *
     * @param file 文件
     * @return 如果读取成功,返回读取的字节数组, 否则返回null
     */
    public static byte[] readBytes(File file) {
        if (!fileExists(file)) {
            return null;
        }

        try {
            // readStream closes the FileInputStream opened here.
            return readStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 写入文件
     *
     * @param filename 文件名
     * @param content  写入的内容
     * @return 是否写入成功
     */
    public static boolean writeFile(String filename, String content) {
        if (!isStorageMounted()) {
            return false;
        }
        File file = toFile(getBasePath() + filename);
        boolean ret = writeText(file, content, false);
        if (Constants.debugEnabled) {
            Logger.info(TAG, "FUtil write filename = " + filename
                    + " content = " + content + " 写入成功 = " + ret);
        }
        return ret;
    }

    /**
     * 创建文件
     *
     * @return 创建文件是否成功
     */
    public static boolean createFile(File file) {
        // An existing path counts as success only if it is a regular file, so a directory of that
        // name gives false. A bare name has no parent File, which ensureDirectory treats as
        // failure.
        boolean result = false;
        if (file == null) {
            return result;
        }
        if (file.exists()) {
            result = file.isFile();
        } else {
            File parent = file.getParentFile();
            if (ensureDirectory(parent)) {
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 判断 File 是否存在
     *
     * @param file 文件
     * @return 如果文件存在返回true, 否则返回false
     */
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 读取字节数组, 从输入流中
     *
     * @param in 输入流
     * @return 如果读取成功,返回读取的字节数组, 否则返回null
     */
    public static byte[] readStream(InputStream in) {
        // Reads to end of stream in BUFFER_SIZE chunks and closes the given stream in every case.
        // An empty stream gives an empty array, not null. Closing a ByteArrayOutputStream has no
        // effect.
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        try {
            out = new ByteArrayOutputStream();
            while ((len = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入文本数据到文件
     *
     * @param file    文件
     * @param content 文本数据
     * @param append  是否追加数据到文件
     * @return 如果写入文件成功返回true, 否则返回false
     */
    public static boolean writeText(File file, String content, boolean append) {
        // Null file or content returns false before the disk is touched. With append false the
        // file is truncated first, so empty content leaves an empty file. Closing the
        // BufferedWriter flushes the buffered text to disk.
        if (file == null || content == null) {
            return false;
        }

        if (!createFile(file)) {
            return false;
        }

        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file, append));
            out.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 确保目录存在
     *
     * @param dir 目录
     * @return 如果目录存在或者创建目录成功返回true, 否则返回false
     */
    public static boolean ensureDirectory(File dir) {
        // A regular file at this path gives false; it is not replaced.
        return dir != null
                && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 字符串转File对象
     *
     * @param filePath 文件路径
     * @return 如果路径为null或者全为空白字符返回null, 否则返回文件对象
     */
    public static File toFile(String filePath) {
        if (isBlank(filePath)) {
            return null;
        }
        return new File(filePath);
    }

    /**
     * 判断字符串是否为null或全为空白字符
     *
     * @return 如果string为null或string.trim()为""则返回true
     */
    public static boolean isBlank(String string) {
        if (string == null) {
            return true;
        }
        int length = string.length();
        for (int i = 0; i < length; i++) {
            // Character.isWhitespace is the test: tabs and newlines count as blank, but a
            // non-breaking space counts as content.
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 读取文件内容并转换成相应的字符串
     *
     * @param file    文件
     * @param charset 字符集
     * @return 将文件内容以charset编码转换成String
     */
    public static String readText(File file , String charset) {
        // Null from readBytes passes through. A blank charset decodes with the platform default,
        // and an unsupported charset name returns "" after printing the stack trace.
        byte[] data = readBytes(file);
        if(data == null) {
            return null;
        }
        if (isBlank(charset)) {
            return new String(data);
        } else {
            try {
                return new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
