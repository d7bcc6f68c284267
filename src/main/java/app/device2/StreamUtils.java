/*
 * Stream helpers that copy all bytes from one stream to another, read a whole stream as text in a
 * given charset, and close a stream while swallowing its IOException.
 */
package app.device2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 流操作
 */
public class StreamUtils {

    public static final  void copyStream(InputStream input, OutputStream output, byte[] cache, boolean closeStream) throws Exception {
        // A null buffer is replaced by a 1 KB one; a zero-length buffer makes read return 0 at
        // once, so nothing is copied.
        if(cache == null) cache = new byte[1024];
        int n;
        // The loop stops at end of stream, when read returns -1. Example: 2500 bytes with a
        // 1024-byte buffer are written as 1024, 1024 and 452.
        while((n = input.read(cache)) > 0) {
            output.write(cache, 0, n);
        }
        output.flush();
        // Streams are closed only after a full copy and flush; if a read or write throws, both are
        // left open for the caller.
        if (closeStream) {
            input.close();
            output.close();
        }
    }

    public static String readText(InputStream is, String charset, boolean closeInput) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputReader = null;
        try {
            inputReader  = new InputStreamReader(is, charset);
            char cache[] = new char[1024];
            int n;
            while((n = inputReader.read(cache)) > 0) {
                sb.append(cache, 0, n);
            }
            if (closeInput) is.close();
            return sb.toString();
        } finally {
            // The reader is closed here even when decoding or reading throws.
            if(inputReader != null) inputReader.close();
        }
    }

    public static void closeInputStream(InputStream is) {
        if(is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeOutputStream(OutputStream os) {
        if(os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
