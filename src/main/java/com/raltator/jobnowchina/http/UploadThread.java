/*
 * A background thread that posts all of a request's parts as a multipart/form-data body over
 * HttpURLConnection, reads one line of the reply, and reports through the request's handler. It
 * sends what 0 with that line on success, or what -1 with null on any exception. Streams and the
 * connection are closed in the finally block whichever way the run ends.
 */
package com.raltator.jobnowchina.http;

import android.os.Message;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class UploadThread extends Thread {
    final HttpRequest request;

    UploadThread(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        InputStream is = null;
        try {
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            // 允许输入输出流
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // This boundary must match the literal written before each part and in the closing
            // line. It must not occur inside any part's content.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "===boun=dary===");

            ds = new DataOutputStream(conn.getOutputStream());
            for (int i = 0; i < request.parts.size(); i++) {
                FormPart part = request.parts.get(i);
                // Each part begins with CRLF, two dashes, the boundary and CRLF; then the header,
                // a blank line, and the content follow.
                ds.writeBytes("\r\n" + "--" + "===boun=dary===" + "\r\n");
                part.writeHeader(ds);
                ds.writeBytes("\r\n" + "\r\n");
                part.writeBody(ds);
            }
            // The closing delimiter adds two dashes after the boundary to end the body.
            ds.writeBytes("\r\n" + "--" + "===boun=dary==="
                    + "--" + "\r\n");
            ds.flush();

            is = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(reader);
            // Only the first line is read, so a reply spanning several lines is cut at the first
            // line break. An empty reply gives null.
            String result = br.readLine();
            ds.close();
            is.close();

            // obtainMessage sets what to 0 and obj to the reply, which handleMessage turns into
            // success and response.
            Message msg = request.handler.obtainMessage(0, result);
            request.handler.sendMessage(msg);

        } catch (Exception ee) {
            ee.printStackTrace();
            Message msg = request.handler.obtainMessage(-1, null);
            request.handler.sendMessage(msg);
        } finally {
            closeQuietly(ds);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Close errors are ignored so the remaining cleanup, including disconnect, still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
