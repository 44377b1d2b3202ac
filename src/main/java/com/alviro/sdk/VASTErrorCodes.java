package com.alviro.sdk;

/**
 * VAST error code values.
 */
class VASTErrorCodes {

  /**
   * Error code for XML schema validation error.
   */
  public final static int SCHEMA_VALIDATION_ERROR = 101;

  /**
   * Error code for trafficking problems.<br/>
   * e.g. Proper dimensional creative did not load.
   */
  public final static int TRAFFICKING_ERROR = 200;

  /**
   * Error code for undefined VAST problem. If a non-listed error code is needed it should fall into this category.<br/>
   * The VAST file should be written in such a way, that we can ignore any non-listed errors (e.g. in the version section)
   */
  public final static int UNDEFINED_ERROR = 900;

  /**
   * Error code for problems with actual media file.
   */
  public final static int GENERAL_LINEAR_ERROR = 400;

  /**
   * Error code for file not found error.
   */
  public final static int FILE_NOT_FOUND_ERROR = 401;

  /**
   * Error code for cannot find a supported MediaFile in the VAST or with the given tag.
   */
  public final static int CANNOT_FIND_SUPPORTED_MEDIA_FILE_ERROR = 403;

  /**
   * Error code for unable to display the media file due to unsupported format or the media file is otherwise not playable for the given device.
   */
  public final static int CANNOT_DISPLAY_MEDIA_FILE_ERROR = 405;
}
