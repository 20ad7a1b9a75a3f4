/*
 * Checks that JpdIdHelper.requireValidJpdId turns "JPD-7" into an id with key 7, and rejects
 * malformed strings with a 400 error.
 */
package org.jalrenor.mc.jpd.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.ws.rs.BadRequestException;

import java.util.List;

import org.jalrenor.primitives.JpdId;
import org.junit.jupiter.api.Test;

class JpdIdHelperTest {

  @Test
  void parsesJpdIdsAndRejectsMalformedOnesWith400() {
    JpdId jpdId = JpdIdHelper.requireValidJpdId("JPD-7");
    assertEquals(7L, jpdId.getKey());
    assertEquals("JPD-7", jpdId.getValue());

    // The cases are a missing prefix, an empty, non-numeric or zero key, a doubled dash, and a
    // 20-digit key that exceeds the long range.
    for (String malformed : List.of("7", "JPD-", "JPD-x", "JPD-0", "JPD--7", "JPD-99999999999999999999")) {
      BadRequestException e = assertThrows(BadRequestException.class,
          () -> JpdIdHelper.requireValidJpdId(malformed), malformed);
      // The message must quote the rejected input in single quotes.
      assertTrue(e.getMessage().contains("'" + malformed + "'"), e.getMessage());
    }
  }
}
