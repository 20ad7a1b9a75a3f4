/*
 * Thrown when a topology key is already taken; its status makes JAX-RS answer HTTP 409 Conflict.
 */
package org.jalrenor.mc.gridtopology.errors;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.core.Response;

public class GridTopologyConflictException extends ClientErrorException {

  public GridTopologyConflictException(String message) {
    super(message, Response.Status.CONFLICT);
  }
}
