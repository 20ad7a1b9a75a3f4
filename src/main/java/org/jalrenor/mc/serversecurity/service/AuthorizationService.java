package org.jalrenor.mc.serversecurity.service;

import jakarta.ws.rs.ForbiddenException;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class AuthorizationService {

  public static final String ADMIN_AUTHORITY = "ROLE_ADMIN";

  /**
   * Returns only for an authenticated caller holding the admin authority; anything else, a missing
   * authentication included, is 403 Forbidden.
   */
  public void assertAdmin(Authentication authentication) {
    // The null check comes first so a missing authentication is never dereferenced. The authority
    // must equal "ROLE_ADMIN" exactly.
    if (authentication == null || !authentication.isAuthenticated()
        || authentication.getAuthorities().stream()
            .map(GrantedAuthority::getAuthority)
            .noneMatch(ADMIN_AUTHORITY::equals)) {
      // A missing or failed sign-in answers 403 as well, never 401; the test expects 403 with no
      // Authorization header.
      throw new ForbiddenException();
    }
  }
}
