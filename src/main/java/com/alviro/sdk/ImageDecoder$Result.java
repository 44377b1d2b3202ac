package com.alviro.sdk;

import android.graphics.Bitmap;

/**
 * Value returned by ImageDecoder.decode. Its fields are fixed at construction.
 */
public class ImageDecoder$Result {
   private Bitmap bitmap;
   private Bitmap.CompressFormat compressFormat;
   private String filename;
   final ImageDecoder imageDecoder;

   public ImageDecoder$Result(ImageDecoder imageDecoder, String filename, Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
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
    * Valid only when decoding produced a bitmap. The filename may still be set, and compressFormat
    * may be null even for a valid result.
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
