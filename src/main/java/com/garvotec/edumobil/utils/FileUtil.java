/*
 * Classifies files by the MIME type the JDK guesses from the name's extension, and closes several
 * streams while ignoring an IOException from each. guessContentTypeFromName returns null for
 * unknown names, and both checks treat null as false.
 */
package com.garvotec.edumobil.utils;

import java.io.Closeable;
import java.io.IOException;
import java.net.URLConnection;

public class FileUtil {

    /**
     * For example, photo.jpg maps to image/jpeg, so this returns true.
     */
    public static boolean isImageFile(String filePath) {
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String filePath) {
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        return mimeType != null && mimeType.startsWith("video");
    }

    /** Closes the streams a failed download left open; null ones are skipped. */
    public static void closeQuietly(Closeable... streams) {
        for (Closeable stream : streams) {
            try {
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
