/*
 * Reads an input stream to its end into a byte array, and can wrap that array in a ByteBuffer or
 * decode it as UTF-8 text. Each step returns null when the step below it failed, because readBytes
 * only prints an IOException and returns null.
 */
package elritix.io.component.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class StreamUtils {


    public static byte[] readBytes(InputStream inputStream) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int bytesRead;
            byte[] buf = new byte[512];
            while ((bytesRead = inputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, bytesRead);
            }
            // The bytes are taken before close; closing a ByteArrayOutputStream has no effect, so
            // the order only matters for readability.
            bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static ByteBuffer readByteBuffer(InputStream inputStream) {
        byte[] bytes = readBytes(inputStream);
        // null when the stream could not be read, as readBytes gives
        if (bytes == null) {
            return null;
        }
        return ByteBuffer.wrap(bytes);
    }

    public static CharSequence readText(InputStream inputStream) {
        Charset charset = Charset.forName("UTF-8");
        // A fresh decoder reports malformed or unmappable bytes as CharacterCodingException
        // instead of replacing them, so invalid UTF-8 yields null rather than text with
        // replacement characters.
        CharsetDecoder decoder = charset.newDecoder();
        try {
            ByteBuffer buffer = readByteBuffer(inputStream);
            if (buffer == null) {
                return null;
            }
            return decoder.decode(buffer);
        } catch (CharacterCodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
