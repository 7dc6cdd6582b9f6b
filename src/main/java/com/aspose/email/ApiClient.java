/*
 * Sends HTTPS requests to a configured base URL and returns the response body as text, turning
 * failures into EvaluationException codes. create trims one trailing slash from the URL, stores
 * the signer and records the new client in a static field. send appends query parameters, then
 * either signs the URL and verifies a nonce and signature on the response (GET), or signs the body
 * into request headers and writes it (POST, PUT). DELETE sends neither a body nor a signature. The
 * debug flag and the last-created instance are static, so they are shared by every client.
 */
package com.aspose.email;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

class ApiClient {
    private String baseUrl = null;
    private RequestSigner signer = null;
    private static boolean debugMode = false;
    /**
     * Replaced by each call to create, so it always refers to the most recently built client.
     */
    private static ApiClient instance = null;
    /**
     * send compares the method argument to these strings with equals; only these four values get
     * specific handling.
     */
    protected static String postMethod = "POST";
    protected static String getMethod = "GET";
    protected static String putMethod = "PUT";
    protected static String deleteMethod = "DELETE";

    /**
     * A null or empty url leaves baseUrl null, so every later send fails with code 1005 until
     * setBaseUrl supplies one.
     */
    public static ApiClient create(RequestSigner sigm, String url, boolean debug) {
        ApiClient inst = new ApiClient();
        inst.setSigner(sigm);
        if (url != null && url.length() > 0) {
            if (url.substring(url.length() - 1).equals("/")) {
                url = url.substring(0, url.length() - 1);
            }
            inst.setBaseUrl(url);
        }

        inst.setDebugMode(debug);
        instance = inst;
        return inst;
    }

    private void setSigner(RequestSigner sigm) {
        signer = sigm;
    }

    private String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Returns the whole response body with line breaks removed. Status codes outside 200, 201 and
     * 202, a GET response whose nonce or signature does not match, a bad URL and unexpected errors
     * all surface as EvaluationException with the matching code.
     */
    public String send(String path, String method, Map<String, String> arrParams, String tagData, Map<String, String> arrTagParams) throws EvaluationException, IOException {

        if (getBaseUrl() == null || getBaseUrl().length() == 0)
            throw new EvaluationException(1005, new String[]{getBaseUrl()});

        StringBuilder url = new StringBuilder(getBaseUrl()).append(path);
        // The first key gets "?" and the rest get "&", in the map's iteration order, and values
        // are appended as given: path "/x" with {a=1, b=2} yields base + "/x?a=1&b=2".
        if (arrParams.keySet().size() > 0) {
            int k = 0;
            for (String key : arrParams.keySet()) {
                String sep = "&";
                if (k == 0) {
                    sep = "?";
                }
                url.append(sep).append(key).append("=").append(arrParams.get(key));
                k++;
            }
        }

        Map<String,String> headers = new HashMap<String,String>();
        // Only GET signs the URL, and signRequest receives the builder itself, so any change it
        // makes to the builder appears in the URL created below.
        if (method.equals(getMethod) ) {
            if(signer != null)
                    signer.signRequest(url, headers);
        }
        URL requesturl = null;
        try {
        requesturl = new URL(url.toString());
        }
        catch (Exception e)
        {
            // A malformed URL is reported with code 0 and the parser's message.
            throw new EvaluationException(0,e.getMessage());
        }

        String nonce = UUID.randomUUID().toString();
        java.util.Date date = java.util.Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyhhmm");
        String stime = dateFormat.format(date);
        // The value is ten digits (month, day, two-digit year, hour, minute), a comma, then a
        // random UUID. The same value is sent as the nonce header and must come back unchanged.
        String nonce1 = stime + "," + nonce;

        String response;
        HttpsURLConnection connection = null;
        try {
           int responseCode;
            // A base URL that is not https yields a connection that fails this cast; the
            // ClassCastException reaches the generic handler and becomes code 999.
            connection = (HttpsURLConnection) requesturl.openConnection();
            // A connect timeout of zero means the connection attempt waits indefinitely.
            connection.setConnectTimeout(0);
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setRequestProperty("User-agent", UserAgentProvider.getUserAgent());
            if (method.equals(getMethod) ) {
                connection.setRequestProperty("nonce", nonce1);
                connection.setRequestMethod("GET");
            } else if (method.equals(postMethod) ) {
                // Signed headers must be set before getOutputStream, because request properties
                // cannot be changed once the connection is opened for writing.
                addSignedHeaders(headers, connection, tagData);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(tagData);
                writer.flush();
                writer.close();
                os.close();
            } else if (method.equals(putMethod) ) {
                addSignedHeaders(headers, connection, tagData);
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(tagData);
                writer.flush();
                writer.close();
                os.close();
            } else if (method.equals(deleteMethod) ) {
                connection.setRequestMethod("DELETE");
            }

            // For HTTP error statuses getInputStream throws IOException, which the IOException
            // handler below wraps with the actual status code.
            InputStream myIn = connection.getInputStream();
            BufferedReader myBufferedReader = new BufferedReader(new InputStreamReader(myIn));
            StringBuilder oData = new StringBuilder();
            String nextLine;
            // readLine strips line terminators, so the body that is returned and signed is the
            // lines joined with nothing between them.
            while ((nextLine = myBufferedReader.readLine()) != null) {
                oData.append(nextLine);
            }

            myBufferedReader.close();
            myIn.close();

                responseCode = connection.getResponseCode();
                if (responseCode != 200 && responseCode != 202 && responseCode != 201) {
                    throw new EvaluationException(responseCode, oData.toString());
                }

                response = oData.toString();
                // GET responses must echo the nonce and carry a matching signature
                if (method.equals(getMethod)) {
                    String rnonce = connection.getHeaderField("nonce");
                    if (rnonce == null || !rnonce.equals(nonce1)) {
                        throw new EvaluationException(401, "not allowed");
                    }
                    String sign = connection.getHeaderField("signature");
                    if (sign == null) {
                        throw new EvaluationException(401, "not allowed");
                    }
                    String ss = response;
                    // The response body is signed as ASCII bytes, while the time and UUID parts
                    // are encoded as UTF-8.
                    byte[] b2 = ss.getBytes("ascii");
                    if (b2 == null) {
                        throw new EvaluationException(401, "not allowed");
                    }
                    byte[] b1 = stime.getBytes("utf8");
                    byte[] b3 = nonce.getBytes("utf8");

                    // The buffer is body, then time, then UUID, without the comma: a 5-byte body,
                    // 10-byte time and 36-byte UUID give a 51-byte array.
                    byte[] b = new byte[b2.length + b1.length + b3.length];
                    System.arraycopy(b2, 0, b, 0, b2.length);
                    System.arraycopy(b1, 0, b, b2.length, b1.length);
                    System.arraycopy(b3, 0, b, b2.length + b1.length, b3.length);
                    // The computed signature must equal the signature header exactly, as a string.
                    String b64s = signer.computeSignature(b);
                    if (!b64s.equals(sign)) {
                        throw new EvaluationException(401, "not allowed");
                    }
                }

                return response;

        } catch (EvaluationException e) {
            // Rethrown unchanged so the generic Exception handler below does not replace its code
            // with 999.
            throw e;
        } catch (IOException e1) {
            if (connection != null) {
                // getResponseCode can throw IOException itself, in which case that exception
                // propagates instead of this wrapper.
                int responseCode = connection.getResponseCode();
                throw new EvaluationException(responseCode, e1.getMessage());
            } else {
                throw e1;
            }
        } catch (Exception e1) {
            // Any other failure, such as the cast above or a runtime error in the signer, becomes
            // code 999 carrying the original message.
            throw new EvaluationException(999, e1.getMessage());
        }
    }

    /**
     * Clears the shared map, lets the signer fill it from a copy of the body, and then copies each
     * resulting entry onto the connection as a request property. With no signer, no headers are
     * added.
     */
    private void addSignedHeaders(Map<String, String> headers, HttpsURLConnection connection, Object tagData) {
        if (signer != null) {
            headers.clear();
            // tagData must be a String; the cast fails for any other type.
            StringBuilder td1 = new StringBuilder((String)tagData);
            signer.signRequest(td1, headers);
            for(String key:headers.keySet())
            {
                String val = headers.get(key);
                connection.setRequestProperty(key,val);
            }
        }
    }

    public static String normalize(String str) {
        // Maps null to an empty string and returns any other value as it is.
        return identity(str == null ? "" : str);
    }

    public static String longToString(Long l) {
        // A null argument throws NullPointerException here.
        String s = l.toString();
        return identity(s);
    }

    private static String identity(String s) {
        return s;
    }

    public void setDebugMode(boolean value)
    {
        // Stored in a static field, so setting it on one client changes it for every client.
        ApiClient.debugMode = value;
    }

}
