package org.jalrenor.mc.serversecurity.signin;

import jakarta.annotation.Priority;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.HttpHeaders;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jalrenor.mc.serversecurity.service.AuthorizationService;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Stand-in for the server's sign-in, which is not rebuilt here. On every request it sets Spring
 * Security's SecurityContextHolder from HTTP Basic credentials: the admin user and password from
 * the settings give an authenticated ROLE_ADMIN caller; no or other credentials clear the context,
 * so a worker thread never keeps an earlier caller's sign-in.
 */
@Priority(Priorities.AUTHENTICATION)
public class BasicSignInFilter implements ContainerRequestFilter {

  private final String adminUser;
  private final String adminAuthorization;

  public BasicSignInFilter(String adminUser, String adminPassword) {
    this.adminUser = adminUser;
    this.adminAuthorization = "Basic " + Base64.getEncoder()
        .encodeToString((adminUser + ":" + adminPassword).getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public void filter(ContainerRequestContext requestContext) {
    if (adminAuthorization.equals(requestContext.getHeaderString(HttpHeaders.AUTHORIZATION))) {
      SecurityContextHolder.getContext().setAuthentication(UsernamePasswordAuthenticationToken.authenticated(
          adminUser, null, AuthorityUtils.createAuthorityList(AuthorizationService.ADMIN_AUTHORITY)));
    } else {
      SecurityContextHolder.clearContext();
    }
  }
}
