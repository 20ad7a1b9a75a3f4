/*
 * Reports a missing topology key; JAX-RS turns it into HTTP 404.
 */
package org.jalrenor.mc.gridtopology.errors;

import jakarta.ws.rs.NotFoundException;

public class GridTopologyNotFoundException extends NotFoundException {

  public GridTopologyNotFoundException(String message) {
    super(message);
  }
}
