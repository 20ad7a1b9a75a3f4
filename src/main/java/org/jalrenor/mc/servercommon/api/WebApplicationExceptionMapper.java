package org.jalrenor.mc.servercommon.api;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;

/**
 * Answers a WebApplicationException with its status and headers, and its message as a plain-text
 * body.
 */
public class WebApplicationExceptionMapper implements ExceptionMapper<WebApplicationException> {

  @Override
  public Response toResponse(WebApplicationException exception) {
    // The status and headers are copied, and the message replaces any entity. The tests compare
    // the body with strings such as "Invalid JPD id '7'".
    return Response.fromResponse(exception.getResponse())
        .entity(exception.getMessage())
        .type(MediaType.TEXT_PLAIN_TYPE)
        .build();
  }
}
