/*
 * Stores plain text records one per line in files under the app cache directory, and reads them
 * back, counts them or deletes them. StatManager and the upload callbacks share one instance
 * obtained through getInstance. appendLine adds records, countLines rebuilds counters on start-up
 * and after uploads, and deleteFile clears a file once its contents were sent. I/O errors are
 * printed and swallowed, so callers get an empty result or false rather than an exception.
 */
package app.http;

import android.content.Context;

import app.common.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CacheFileHelper {
    public static CacheFileHelper instance;
    public Context context;

    public CacheFileHelper(Context context) {
        super();
        this.context = context;
    }

    /**
     * The context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static CacheFileHelper getInstance(Context context) {
        if(instance == null) {
            synchronized(CacheFileHelper.class) {
                instance = new CacheFileHelper(context);
            }
        }

        return instance;
    }

    public void appendLine(String fileName, String content, boolean append) {
        // The name is joined to the cache path with no separator added, so it has to start with
        // its own separator to land inside the cache directory.
        File file = new File(this.context.getCacheDir().getAbsolutePath() + fileName);
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if(!file.exists()) {
            try {
                file.createNewFile();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // The writer always opens in append mode, so each call adds the content plus a line
            // break at the end of the file; content that itself holds line breaks would count as
            // several records.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            writer.append(content);
            writer.newLine();
            writer.close();
            return;
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    public boolean deleteFile(String fileName) {
        boolean deleted = false;
        String path = this.context.getCacheDir().getAbsolutePath() + fileName;
        if(Constants.debugEnabled) {
            Logger.debug("BCStatFileHelper", "deleteSingleFile -->  FILEPATH = " + path);
        }

        File file = new File(path);
        // A missing path or a directory gives false, which callers read as nothing deleted, so
        // they keep their counters.
        if(file.exists() && file.isFile()) {
            deleted = file.delete();
            return deleted;
        }

        return deleted;
    }

    public List<String> readLines(String fileName) {
        String line;
        String path = this.context.getCacheDir().getAbsolutePath() + fileName;
        if(Constants.debugEnabled) {
            Logger.debug("BCStatFileHelper", "read4file  FILEPACH = " + path);
        }

        List<String> lines = new ArrayList<>();
        try {
            File file = new File(path);
            if(file.isFile() && file.exists()) {
                InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
                BufferedReader reader = new BufferedReader(streamReader);
                int index = 0;
                while(true) {
                    line = reader.readLine();
                    if(line == null) {
                        break;
                    }

                    // Blank lines are skipped, so the list size matches what countLines returns
                    // for the same file.
                    if("".equals(line)) {
                        continue;
                    }

                    // index always equals the current list size, so this appends the lines in file
                    // order.
                    lines.add(index, line);
                    ++index;
                }

                streamReader.close();
                reader.close();
                return lines;
            }

            return lines;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // After a read failure, the list holds whatever lines were read before it.
        return lines;
    }

    /**
     * Counts non-empty lines. For example, a file holding a, an empty line, then b gives 2; a
     * missing file gives 0.
     */
    public int countLines(String fileName) {
        int count = 0;
        String path = this.context.getCacheDir().getAbsolutePath() + fileName;
        if(Constants.debugEnabled) {
            Logger.debug("BCStatFileHelper", "readCount4file -->  FILEPACH = " + path);
        }

        try {
            File file = new File(path);
            if(file.isFile() && file.exists()) {
                InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file));
                BufferedReader reader = new BufferedReader(streamReader);
                while(true) {
                    String line = reader.readLine();
                    if(line == null) {
                        break;
                    }

                    if("".equals(line)) {
                        continue;
                    }

                    ++count;
                }

                streamReader.close();
                reader.close();
                return count;
            }

            return count;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return count;
    }
}
