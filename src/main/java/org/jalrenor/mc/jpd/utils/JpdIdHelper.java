package org.jalrenor.mc.jpd.utils;

import jakarta.ws.rs.BadRequestException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jalrenor.primitives.JpdId;

public final class JpdIdHelper {

  /**
   * Only ASCII-style digits after "JPD-": no sign, spaces or lowercase prefix.
   */
  private static final Pattern JPD_ID = Pattern.compile("JPD-(\\d+)");

  private JpdIdHelper() {}

  /**
   * Parses a JPD id such as "JPD-7". Anything else, "JPD-0" and keys too large for a Long included,
   * is a 400 Bad Request naming the id.
   */
  public static JpdId requireValidJpdId(String jpdId) {
    // matches() needs the whole string, so "JPD-7 " and "xJPD-7" are rejected.
    Matcher matcher = JPD_ID.matcher(jpdId);
    // NumberFormatException from Long.valueOf is an IllegalArgumentException, as is any
    // IllegalArgumentException from JpdId.of. Both end in the 400.
    try {
      if (matcher.matches()) {
        return JpdId.of(Long.valueOf(matcher.group(1)));
      }
    } catch (IllegalArgumentException e) {
      // Falls through to the 400 below.
    }
    throw new BadRequestException("Invalid JPD id '" + jpdId + "'");
  }
}
