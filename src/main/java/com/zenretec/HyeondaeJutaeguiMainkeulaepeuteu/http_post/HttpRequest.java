/*
 * Fetches a URL and returns its whole body as a string; the class keeps no state.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.http_post;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpRequest {

    /**
     * Requests the URL over HTTP and returns the body text. A failed request throws.
     */
    public static String getResponseFromUrl(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            // Decoding once, after every byte is in, keeps a UTF-8 character intact even when it
            // is split across two 1024-byte reads.
            return body.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
