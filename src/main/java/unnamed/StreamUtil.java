package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a whole stream as text. */
public final class StreamUtil {
    /** The stream's text in the named charset, UTF-8 when none is named; the stream is closed. */
    public static String readString(InputStream in, String charset) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            return charset == null || charset.isEmpty() ? out.toString("UTF-8") : out.toString(charset);
        }
    }
}
