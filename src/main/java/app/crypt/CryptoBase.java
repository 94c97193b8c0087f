/*
 * Derives stored names for encrypted data files and for their matching header files.
 */
package app.crypt;

import java.io.IOException;

import app.core.io.BookFiles;

public abstract class CryptoBase {

    public String encodeName(String path, String type) {
        if ("解密".equals(type)) return identity(path);
        int lastDotIndex = path.lastIndexOf(".");
        // A name with no dot or only a leading dot, as in "notes" or ".cfg", is kept unchanged.
        if (lastDotIndex <= 0) return identity(path);
        try {
            String storedName = BookFiles.md5Name(path.toLowerCase());
            return identity(storedName);
        } catch (IOException e) {
            e.printStackTrace();
            // The fallback drops the extension, so "a.txt" becomes "a".
            return identity(path.substring(0, lastDotIndex));
        }
    }

    protected String identity(String path) {
        return path + "";
    }

    protected String encodeHeadName(String encodeName) {
        try {
            // Adds ".acf" so the header name comes from a different input than the data name; any
            // failure falls back to the encoded name.
            return identity(BookFiles.md5Name(encodeName.toLowerCase() + ".acf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identity(encodeName);
    }
}
