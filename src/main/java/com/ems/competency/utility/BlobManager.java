package com.ems.competency.utility;

import com.ems.competency.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads files to the blob storage, an HTTP service at BuildConfig.BLOB_URL: each blob is PUT
 * to "&lt;container&gt;/&lt;blob name&gt;". The calls block, so run them off the UI thread; they
 * throw on an I/O failure or a reply other than 2xx. The passed stream is read for length bytes
 * and closed.
 */
public class BlobManager {

    private static final int TIMEOUT_MS = 60000;

    /**
     * A saved submission file, into the "submissions" container.
     */
    public static void UploadJSON(InputStream in, int length, String blobName) throws Exception {
        upload(BuildConfig.BLOB_URL + "submissions/", blobName, "application/json", in, length);
    }

    /**
     * A bug-report image, into the "reported-issues" container.
     */
    public static void UploadImage(InputStream in, int length, String blobName) throws Exception {
        upload(BuildConfig.BLOB_URL + "reported-issues/", blobName, "application/octet-stream", in, length);
    }

    private static void upload(String containerUrl, String blobName, String contentType, InputStream in, int length) throws IOException {
        // The name is percent-encoded, so a name with spaces still makes a valid address.
        URL url = new URL(containerUrl + URLEncoder.encode(blobName, "UTF-8").replace("+", "%20"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(length);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            int remaining = length;
            while (remaining > 0) {
                int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
                if (read == -1) break;
                out.write(buffer, 0, read);
                remaining -= read;
            }
            if (remaining > 0) {
                throw new IOException("Upload of " + blobName + " failed: the file ended " + remaining + " bytes early");
            }
            out.close();
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("Upload of " + blobName + " failed: HTTP " + code);
            }
        } finally {
            connection.disconnect();
            in.close();
        }
    }
}
