/*
 * Builds the multipart body by hand on a connection the caller has already set up. It first totals
 * the file sizes so progress can be reported against them, then writes the parts, then reads back
 * the stream that matches the status code, all within one call to send().
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends HttpRequest.files as multipart/form-data parts (the body text as part "body") over the
 * open connection, reports uploadProgress, and returns the response text ("" on failure, with
 * nothing recorded). The boundary is fixed, since the request's content type is set before the
 * connection opens.
 */
public class FormSender {

    public static final String BOUNDARY = "----HttpRequestFormBoundary";

    public final HttpURLConnection connection;
    public final LinkedHashMap<String, File> files;
    public final String body;
    public final Callback callback;

    public FormSender(HttpURLConnection connection, LinkedHashMap<String, File> files, String body, Callback callback) {
        this.connection = connection;
        this.files = files;
        this.body = body;
        this.callback = callback;
    }

    public String send() {
        try {
            // The total is summed before anything is written, so every uploadProgress call carries
            // the full size. For example, files of 3000 and 5000 bytes give a total of 8000, and
            // progress reaches 8000 after the last chunk.
            long total = 0, progress = 0;
            for (File file : files.values()) {
                total += file.length();
            }
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // A null or empty body writes no "body" part, so a files-only upload starts directly
            // with its first file part.
            if (body != null && body.length() > 0) {
                out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"body\"\r\n\r\n");
                // The body goes through getBytes("UTF-8"), whereas writeBytes would keep only the
                // low byte of each char.
                out.write(body.getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
            byte[] buffer = new byte[4096];
            for (Map.Entry<String, File> entry : files.entrySet()) {
                out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(entry.getValue());
                // Files are copied in chunks of up to 4096 bytes, with one uploadProgress call per
                // chunk, made on the thread that runs send().
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                    progress += len;
                    callback.uploadProgress(total, progress);
                }
                in.close();
                out.writeBytes("\r\n");
            }
            // The closing delimiter, the boundary followed by "--", marks the end of the multipart
            // body.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.flush();
            // For a status of 400 or more the error stream is read, because getInputStream throws
            // for such codes, and this way the server's error text is returned.
            InputStream in = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            for (int len; (len = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, len);
            }
            in.close();
            return text.toString("UTF-8");
        } catch (Exception e) {
            // Any failure ends here, including a file that cannot be opened or a failed
            // connection, and the caller gets "", which it cannot tell apart from an empty reply.
            FileLogger.logError("HiHttp", String.valueOf(e));
            return "";
        }
    }
}
