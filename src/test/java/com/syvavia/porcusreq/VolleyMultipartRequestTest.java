/*
 * Builds a multipart POST with one text field and one picture part, then checks that the body
 * matches the form-data layout exactly: each part opens with the boundary taken from the content
 * type, the file part carries its file name and an image/png type, and the body closes with the
 * boundary followed by two dashes.
 */
package com.syvavia.porcusreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyMultipartRequestTest {

    @Test
    public void bodyHoldsTheFormFieldsAndThePicturePartBetweenBoundaries() throws Exception {
        // The high byte and the zero byte check that binary content passes into the body
        // unchanged.
        final byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "http://127.0.0.1/upload", null, null) {
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("subject", "Paper jam");
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return Collections.singletonMap("pic", new DataPart("123.png", picture));
            }
        };

        String type = request.getBodyContentType();
        assertTrue(type.startsWith("multipart/form-data; boundary="));
        String boundary = type.substring(type.indexOf('=') + 1);
        // ISO-8859-1 maps each byte to exactly one char, so comparing the strings compares the
        // bytes.
        String body = new String(request.getBody(), StandardCharsets.ISO_8859_1);
        String expected = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"subject\"\r\n\r\nPaper jam\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"123.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n" + new String(picture, StandardCharsets.ISO_8859_1) + "\r\n"
                + "--" + boundary + "--\r\n";
        assertEquals(expected, body);
    }
}
