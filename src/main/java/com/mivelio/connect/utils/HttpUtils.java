/*
 * Joins the map into a form-urlencoded body and posts it with HttpURLConnection. The whole answer
 * is read into memory. The one charset name in encode is used to encode the body and to decode the
 * answer. Every checked failure on the way is an IOException and ends in the single catch: a
 * malformed URL, an unknown charset name, a timeout, or an error status.
 */
package com.mivelio.connect.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * Posts params form-encoded and returns the answer's body, or "" when the request fails.
     */
    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, and only values pass through
            // URLEncoder. For example, {name: "a b"} with "UTF-8" gives "name=a+b".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encode));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
            // Each limit is 5000 ms, one for connecting and one for each read, so a slow server
            // fails the call rather than hanging it.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream, which otherwise throws a ProtocolException.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(encode));
            out.close();

            // For a 4xx or 5xx status, getInputStream throws, so the method returns "" instead of
            // the error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toString(encode);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
