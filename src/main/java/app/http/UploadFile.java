/*
 * Describes one file to upload: the local file, the target URL, and a MIME type that falls back to
 * application/octet-stream when null is passed.
 */
package app.http;

import java.io.File;

public class UploadFile {
    public String url;
    public File file;
    /**
     * The field initializer runs before the constructor body, so this default stays unless a
     * non-null type is given.
     */
    public String mimeType = CONTENT_STREAM;

    private static final String CONTENT_STREAM = "application/octet-stream";

    public UploadFile(File localFile, String urlHttp, String strMimeType) {
        url = urlHttp;
        file = localFile;
        if (strMimeType != null)
            mimeType = strMimeType;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

}
