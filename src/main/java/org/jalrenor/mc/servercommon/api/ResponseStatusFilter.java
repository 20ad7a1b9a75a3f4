/*
 * Runs on every response after the resource method. When the matched method carries ResponseStatus
 * and the response is already 2xx, it replaces the status with the annotated one, for example 200
 * becomes 201 for a create. Error responses, such as a 404, keep their status.
 */
package org.jalrenor.mc.servercommon.api;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.container.ResourceInfo;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Method;

/**
 * Sets the status that a resource method's ResponseStatus names on its successful response.
 */
public class ResponseStatusFilter implements ContainerResponseFilter {

  @Context
  private ResourceInfo resourceInfo;

  @Override
  public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
    Method method = resourceInfo.getResourceMethod();
    // The method is null when no resource method matched, and then nothing changes.
    ResponseStatus status = method == null ? null : method.getAnnotation(ResponseStatus.class);
    if (status != null && responseContext.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
      responseContext.setStatus(status.value().getStatusCode());
    }
  }
}
