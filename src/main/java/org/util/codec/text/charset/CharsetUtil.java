package org.util.codec.text.charset;

import java.io.UnsupportedEncodingException;

/**
 * Decodes byte arrays into strings using a named charset.
 */
public class CharsetUtil {
  private static IllegalStateException wrapException(final String charsetName,
      final UnsupportedEncodingException e) {
    // Turns the checked exception into an unchecked one whose message starts with the charset
    // name.
    return new IllegalStateException(charsetName + ": " + e);
  }

  /**
   * <p>
   * Decodes using UTF-8.
   * </p>
   * 
   * @param bytes
   *          The input to decode.
   * @return The contents as a string.
   */
  public static String decode(byte[] bytes) {
    // Every JVM supports UTF-8, so this overload does not reach the exception path.
    return decode(bytes, "UTF-8");
  }

  /**
   * <p>
   * Decode using the specified Charset name.
   * </p>
   * 
   * @param bytes
   *          The input to decode.
   * @param charsetName
   *          The charset name to decode in.
   * @return The contents as a string, or null if the input is null.
   */
  public static String decode(byte[] bytes, String charsetName) {
    // Null input returns null instead of throwing.
    if (bytes == null) {
      return null;
    }
    try {
      return new String(bytes, charsetName);
    } catch (UnsupportedEncodingException e) {
      throw wrapException(charsetName, e);
    }
  }

}
