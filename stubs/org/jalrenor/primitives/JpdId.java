package org.jalrenor.primitives;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

/**
 * Stand-in for the shared JPD id primitive, which is not published. It holds the numeric key that
 * is stored, and gives the id as users read and send it: "JPD-" and the key, such as "JPD-7".
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class JpdId {

  Long key;

  /**
   * Rejects a missing or non-positive key with an IllegalArgumentException.
   */
  public static JpdId of(Long key) {
    if (key == null || key <= 0) {
      throw new IllegalArgumentException("Not a JPD key: " + key);
    }
    return new JpdId(key);
  }

  public String getValue() {
    return "JPD-" + key;
  }
}
