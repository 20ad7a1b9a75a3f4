/*
 * Boots the HTTP service. main reads its settings from environment variables, falling back to
 * defaults, builds a PostgreSQL data source and calls start. start runs the bundled schema script
 * on one connection, then wires the Jersey resource, the dependency bindings, the JSON mapper, the
 * status filter, the exception mapper and the sign-in filter into a Grizzly server. start is
 * public, so tests can launch the same server on their own port and database. The server runs
 * until shutdownNow is called, which main registers as a JVM shutdown hook.
 */
package org.jalrenor.mc.gridtopology;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import jakarta.ws.rs.ext.ContextResolver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.jalrenor.mc.gridtopology.di.GridTopologyFeatureBinder;
import org.jalrenor.mc.gridtopology.pub.v1.GridTopologyPublicResource;
import org.jalrenor.mc.jdbc.repositories.DatabaseJobRunner;
import org.jalrenor.mc.jdbc.repositories.IdGenerator;
import org.jalrenor.mc.servercommon.api.ResponseStatusFilter;
import org.jalrenor.mc.servercommon.api.WebApplicationExceptionMapper;
import org.jalrenor.mc.serversecurity.service.AuthorizationService;
import org.jalrenor.mc.serversecurity.signin.BasicSignInFilter;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Starts the grid topology service with the settings from the environment (see the README).
 */
@Slf4j
public final class GridTopologyApplication {

  /**
   * Holds only static methods, so it is never instantiated.
   */
  private GridTopologyApplication() {}

  public static void main(String[] args) throws Exception {
    URI baseUri = URI.create("http://localhost:" + setting("GRID_TOPOLOGY_PORT", "8080") + "/");
    // The admin credentials default to admin/admin when unset and end up in BasicSignInFilter.
    HttpServer server = start(baseUri, dataSource(),
        setting("GRID_TOPOLOGY_ADMIN_USER", "admin"), setting("GRID_TOPOLOGY_ADMIN_PASSWORD", "admin"));
    Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
    log.info("Grid topology service at {}v1/topologies", baseUri);
    // Joining its own thread never returns, which keeps main alive while Grizzly serves on its own
    // threads until the process is stopped.
    Thread.currentThread().join();
  }

  /**
   * Creates the tables where they are missing, then serves the API at baseUri until the returned
   * server is stopped.
   */
  public static HttpServer start(URI baseUri, DataSource dataSource, String adminUser, String adminPassword)
      throws IOException {
    String schema;
    // getResourceAsStream gives null when the resource is absent, in which case readAllBytes fails
    // before any SQL runs.
    try (InputStream in = GridTopologyApplication.class.getResourceAsStream("/schema.sql")) {
      schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    // The whole script goes to one execute call on one connection, which runJob closes afterwards;
    // the boolean result is ignored.
    new DatabaseJobRunner().runJob(dataSource, connection -> {
      try (Statement statement = connection.createStatement()) {
        return statement.execute(schema);
      }
    });

    // Instants are written as ISO-8601 text rather than numeric timestamps, which the test checks
    // on created.
    ObjectMapper objectMapper = new ObjectMapper()
        .registerModule(new JavaTimeModule())
        .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
    ResourceConfig config = new ResourceConfig()
        .register(GridTopologyPublicResource.class)
        .register(new GridTopologyFeatureBinder(new IdGenerator()))
        .register(new AbstractBinder() {
          @Override
          protected void configure() {
            // Binds the exact data source passed in, so injected code uses the same database that
            // the caller (main or a test) chose.
            bind(dataSource).to(DataSource.class);
            bind(new AuthorizationService()).to(AuthorizationService.class);
          }
        })
        .register(new ContextResolver<ObjectMapper>() {
          @Override
          public ObjectMapper getContext(Class<?> type) {
            return objectMapper;
          }
        })
        .register(ResponseStatusFilter.class)
        .register(WebApplicationExceptionMapper.class)
        .register(new BasicSignInFilter(adminUser, adminPassword))
        .property(ServerProperties.BV_SEND_ERROR_IN_RESPONSE, true);
    // The factory starts the server before returning; a port of 0 in baseUri binds a free port.
    return GrizzlyHttpServerFactory.createHttpServer(baseUri, config);
  }

  /**
   * The PostgreSQL database from the settings.
   */
  public static DataSource dataSource() {
    PGSimpleDataSource dataSource = new PGSimpleDataSource();
    dataSource.setURL(setting("GRID_TOPOLOGY_DB_URL", "jdbc:postgresql://localhost:5432/test"));
    dataSource.setUser(setting("GRID_TOPOLOGY_DB_USER", "postgres"));
    dataSource.setPassword(setting("GRID_TOPOLOGY_DB_PASSWORD", ""));
    return dataSource;
  }

  /**
   * A variable that is set but empty is returned as is; only an unset one falls back to the
   * default.
   */
  private static String setting(String name, String defaultValue) {
    String value = System.getenv(name);
    return value == null ? defaultValue : value;
  }
}
