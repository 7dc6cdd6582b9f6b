package com.aspose.email;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the requests of ApiClient with an HMAC-SHA256 over a key shared with the server, and
 * computes the signature that ApiClient compares with the one a response carries.
 */
class RequestSigner
{
    private final byte[] key;

    RequestSigner(byte[] key)
    {
        // Cloned, so later changes to the caller's array do not change the key.
        this.key = key.clone();
    }

    /**
     * Signs the request text, a URL or a body. The signature is put into the headers as
     * "signature"; a URL (text starting with "http") also gets it as its last query parameter,
     * since the headers of a GET request are not sent.
     */
    void signRequest(StringBuilder request, Map<String, String> headers)
    {
        // Signed before the parameter is added, so the check must use the text without it.
        String signature = computeSignature(request.toString().getBytes(StandardCharsets.UTF_8));
        headers.put("signature", signature);
        if (request.indexOf("http") == 0)
        {
            // Base64 can contain '+', '/' and '=', so the value is URL-encoded.
            request.append(request.indexOf("?") < 0 ? '?' : '&').append("signature=")
                    .append(URLEncoder.encode(signature, StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the base64 text of the HMAC-SHA256 of the data.
     */
    String computeSignature(byte[] data)
    {
        try
        {
            // A new Mac for each call, since a Mac instance must not be shared between threads.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(this.key, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
