/*
 * Every public method funnels into send, which builds the URL, sets the time-outs and the optional
 * bearer header, writes a urlencoded or a multipart body for POST, then reads the answer. Failures
 * never throw to the caller; they come back as a NetResponse holding a code and no data. sendToken
 * is per instance, so an instance set to false sends no token on any later call either. Each call
 * opens its own connection and disconnects it.
 */
package com.valtebex.net;

import com.valtebex.storage.SharedData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one HTTP request. stringParameters go into the URL query, bodyParameters into a
 * urlencoded body (or text parts of a multipart body). The auth token is read from SharedData at
 * send time and sent as "Authorization: Bearer". respCode is 0 for HTTP 200 (body in respData),
 * the HTTP status otherwise, 1 for a network exception, 2 for a time-out and 3 for a connect error.
 */
public class NetCommunication {

    /** False only for the authentication request, which goes without a token. */
    boolean sendToken = true;

    public NetCommunication() {

    }

    public NetResponse httpPost(String strUrl, LinkedHashMap<String, String> stringParameters, LinkedHashMap<String, String> bodyParameters) {
        // Null files makes send write a urlencoded body.
        return send("POST", strUrl, stringParameters, bodyParameters, null, null, null);
    }

    /** A GET has no body, so both maps go into the query. */
    public NetResponse httpGet(String strUrl, LinkedHashMap<String, String> stringParameters, LinkedHashMap<String, String> bodyParameters) {
        // Body entries are put after the query ones, so a name found in both keeps the body's
        // value.
        LinkedHashMap<String, String> query = new LinkedHashMap<String, String>();
        if (stringParameters != null) query.putAll(stringParameters);
        if (bodyParameters != null) query.putAll(bodyParameters);
        return send("GET", strUrl, query, null, null, null, null);
    }

    /** fileName is the local path, partName the multipart part name. */
    public NetResponse multipartRequest(String strUrl, LinkedHashMap<String, String> stringParameters, LinkedHashMap<String, String> bodyParameters, String fileName, String partName, String fileMime) {
        // A one-file list; a null fileMime becomes application/octet-stream in writeMultipart.
        return send("POST", strUrl, stringParameters, bodyParameters, Collections.singletonList(fileName), partName, Collections.singletonList(fileMime));
    }

    /** Every file goes in its own part, all named partName. */
    public NetResponse multipartRequestMultipleImages(String strUrl, LinkedHashMap<String, String> stringParameters, LinkedHashMap<String, String> bodyParameters, ArrayList<String> fileName, String partName, ArrayList<String> fileMime) {
        // fileMime may be shorter than fileName; files past its end get application/octet-stream.
        return send("POST", strUrl, stringParameters, bodyParameters, fileName, partName, fileMime);
    }

    private NetResponse send(String method, String strUrl, LinkedHashMap<String, String> query, LinkedHashMap<String, String> body,
                             List<String> files, String partName, List<String> mimes) {
        NetResponse netResponse = new NetResponse();
        HttpURLConnection conn = null;
        try {
            String queryString = encode(query);
            // An empty or null query leaves the URL unchanged, with no trailing "?".
            conn = (HttpURLConnection) new URL(queryString.isEmpty() ? strUrl : strUrl + "?" + queryString).openConnection();
            conn.setConnectTimeout(NetworkConstants.CONNECT_TIMEOUT);
            conn.setReadTimeout(NetworkConstants.READ_TIMEOUT);
            conn.setRequestMethod(method);
            // Read on every request, so a token stored after a refresh is used by the next send.
            String token = SharedData.getUserAuthToken();
            if (sendToken && token != null && !token.isEmpty()) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            // GET writes no body.
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                // Only null selects urlencoded; a non-null empty list still goes multipart, with
                // just the text parts and the closing boundary.
                if (files == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    // A null body map encodes to "", so the POST goes with a zero-length body.
                    out.write(encode(body).getBytes("UTF-8"));
                    out.close();
                } else {
                    // Built from the current time in milliseconds, so it differs between requests.
                    String boundary = "----valtebex" + System.currentTimeMillis();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    writeMultipart(conn.getOutputStream(), boundary, body, files, partName, mimes);
                }
            }
            // Only 200 counts as success; any other status, 201 or 204 included, is passed up as
            // the code.
            int status = conn.getResponseCode();
            // getErrorStream can return null, for example when the server sent no body, which
            // leaves respData null.
            InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
            netResponse.setRespCode(status == 200 ? 0 : status);
            netResponse.setRespData(in == null ? null : read(in));
        } catch (SocketTimeoutException e) {
            netResponse.setRespCode(2);
        } catch (ConnectException | NoRouteToHostException | UnknownHostException e) {
            netResponse.setRespCode(3);
        } catch (Exception e) {
            // Everything else, such as a malformed URL or an upload file that cannot be opened;
            // respData stays null.
            netResponse.setRespCode(1);
        } finally {
            if (conn != null) conn.disconnect();
        }
        return netResponse;
    }

    private static String encode(LinkedHashMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // URLEncoder gives form encoding, so "a b" becomes a+b, and the same encoding
                // serves the query and the body.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static void writeMultipart(OutputStream out, String boundary, LinkedHashMap<String, String> body,
                                       List<String> files, String partName, List<String> mimes) throws Exception {
        if (body != null) {
            for (Map.Entry<String, String> e : body.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i));
            // Falls back per file when the list is null, too short or holds null at that index.
            String mime = mimes != null && i < mimes.size() && mimes.get(i) != null ? mimes.get(i) : "application/octet-stream";
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                // Copies in 8 KiB chunks, so a large file is never held in memory whole.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary ends in "--"; closing the stream here completes the body before
        // send calls getResponseCode.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        // Decodes as UTF-8 whatever charset the response declares.
        return bytes.toString("UTF-8");
    }
}
