/*
 * Decodes an HTTP response body into a Bitmap and pairs it with a filename guessed from the URL
 * and headers and a compress format chosen from Content-Type. decode() reads the headers first and
 * then the whole stream, and returns a Result even when the image cannot be decoded.
 * Result.isValid() is how callers tell whether a bitmap was produced.
 */
package com.alviro.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImageDecoder implements HTTPRequest.ResponseDecoder {

    private static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Only exact JPEG and PNG MIME types are mapped. A value with parameters, such as "image/png;
     * charset=x", matches nothing and yields a null format.
     */
    private static final Map<String, Bitmap.CompressFormat> supportedFormats = new HashMap<String, Bitmap.CompressFormat>();

    static {
        supportedFormats.put("image/jpeg", Bitmap.CompressFormat.JPEG);
        supportedFormats.put("image/png", Bitmap.CompressFormat.PNG);
    }

    /**
     * Looks up the key exactly as given and returns only the first value of a multi-valued header.
     * It returns null when the map, the key or the list is missing or the list is empty.
     */
    private String getHTTPHeaderValue(Map<String, List<String>> responseHeaderFields, String key) {
        String value = null;
        if (responseHeaderFields != null && responseHeaderFields.containsKey(key)) {
            List<String> list = responseHeaderFields.get(key);
            if (list != null && list.size() > 0) {
                value = list.get(0);
            }
        }
        return value;
    }

    private Bitmap.CompressFormat guessCompressFormat(Map<String, List<String>> responseHeaderFields) {
        Bitmap.CompressFormat value = null;
        String contentType = getHTTPHeaderValue(responseHeaderFields, HEADER_CONTENT_TYPE);
        // A null content type equals no key, so a response without Content-Type gives a null
        // format.
        for (String key : supportedFormats.keySet()) {
            if (key.equals(contentType)) {
                value = supportedFormats.get(key);
                break;
            }
        }
        return value;
    }

    private String guessFilename(URL url, Map<String, List<String>> responseHeaderFields) {
        String contentType = getHTTPHeaderValue(responseHeaderFields, HEADER_CONTENT_TYPE);
        String contentDisposition = getHTTPHeaderValue(responseHeaderFields, HEADER_CONTENT_DISPOSITION);
        // URLUtil builds a name from Content-Disposition, the URL path and the MIME type. Every
        // character outside letters, digits, dot and hyphen is then replaced, so "my photo(1).jpg"
        // becomes "my_photo_1_.jpg".
        String filename = URLUtil.guessFileName(url.toString(), contentDisposition, contentType);
        filename = filename.replaceAll("[^a-zA-Z0-9.-]", "_");
        return filename;
    }

    @Override
    public Object decode(URL url, int responseCode, Map<String, List<String>> responseHeaderFields, InputStream stream) {
        Bitmap.CompressFormat compressFormat = guessCompressFormat(responseHeaderFields);
        String filename = guessFilename(url, responseHeaderFields);
        // BitmapFactory returns null when the bytes are not a decodable image. No exception is
        // raised, and the null is carried into the Result.
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        return new ImageDecoder.Result(this, filename, bitmap, compressFormat);
    }

    public static class Result {
        private Bitmap bitmap;
        private Bitmap.CompressFormat compressFormat;
        private String filename;
        /**
         * Back-reference to the decoder that produced this result. It is visible only within the
         * package.
         */
        final ImageDecoder imageDecoder;

        public Result(ImageDecoder imageDecoder, String filename, Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
            this.imageDecoder = imageDecoder;
            this.filename = filename;
            this.bitmap = bitmap;
            this.compressFormat = compressFormat;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public Bitmap.CompressFormat getCompressFormat() {
            return this.compressFormat;
        }

        public String getFilename() {
            return this.filename;
        }

        /**
         * Validity depends only on the bitmap. The filename or compress format may still be null
         * on a valid result.
         */
        public boolean isValid() {
            boolean valid;
            if(this.bitmap != null) {
                valid = true;
            } else {
                valid = false;
            }

            return valid;
        }
    }
}
