/*
 * Runs end-to-end tests against the real service. start launches it once through
 * GridTopologyApplication.start on port 0, with test credentials and the database from the
 * environment, and records the bound port in topologies. Before each test the topologies are
 * deleted, and the schema removes their sites with them. The tests then drive the API through send
 * with raw JSON and Basic authorization, and check statuses, bodies and, through sql, table
 * contents. A reachable PostgreSQL is therefore needed, and all tests share its tables.
 */
package org.jalrenor.mc.gridtopology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;

import javax.sql.DataSource;

import org.glassfish.grizzly.http.server.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job of ../shared/JOBS.md, through HTTP to the service as GridTopologyApplication
 * starts it, against the PostgreSQL database of the settings.
 */
class GridTopologyServiceTest {

  /**
   * Basic credentials test-admin:test-secret, matching those passed to start below.
   */
  private static final String ADMIN = "Basic "
      + Base64.getEncoder().encodeToString("test-admin:test-secret".getBytes(StandardCharsets.UTF_8));
  /**
   * Fixture with key eu-1 and two sites, the second without custom_data; several tests derive
   * variants by replacing "eu-1".
   */
  private static final String EU = "{\"key\":\"eu-1\",\"name\":\"Europe\",\"description\":\"All of it\","
      + "\"custom_data\":\"{}\",\"sites\":[{\"jpd_id\":\"JPD-7\",\"custom_data\":\"north\"},{\"jpd_id\":\"JPD-9\"}]}";

  private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
  /**
   * A plain mapper used only to parse bodies into JsonNode trees, which compare by value.
   */
  private static final ObjectMapper JSON = new ObjectMapper();

  private static DataSource dataSource;
  private static HttpServer server;
  private static String topologies;

  @BeforeAll
  static void start() throws Exception {
    dataSource = GridTopologyApplication.dataSource();
    server = GridTopologyApplication.start(URI.create("http://localhost:0/"), dataSource, "test-admin", "test-secret");
    // "grizzly" is the listener name the Grizzly factory gives its listener; reading its port
    // recovers the free port that 0 requested.
    topologies = "http://localhost:" + server.getListener("grizzly").getPort() + "/v1/topologies";
  }

  @AfterAll
  static void stop() {
    server.shutdownNow();
  }

  @BeforeEach
  void deleteAll() throws Exception {
    // Deletes only topologies; the schema deletes their sites with them, which the delete test
    // confirms by counting.
    sql("DELETE FROM grid_topology");
  }

  @Test
  void listsEveryStoredTopology() throws Exception {
    // An empty table serializes as an empty JSON array.
    assertEquals("[]", send("GET", "", null, ADMIN).body());

    send("POST", "", EU, ADMIN);
    send("POST", "", "{\"key\":\"us\",\"name\":\"US\",\"sites\":[{\"jpd_id\":\"JPD-1\"}]}", ADMIN);
    HttpResponse<String> response = send("GET", "", null, ADMIN);
    assertEquals(200, response.statusCode());
    JsonNode all = JSON.readTree(response.body());
    assertEquals(2, all.size());
    // The list order follows creation order, from findAll's ORDER BY topology_id.
    assertEquals("eu-1", all.get(0).get("key").asText());
    assertEquals(2, all.get(0).get("sites").size());
    assertEquals("JPD-1", all.get(1).get("sites").get(0).get("jpd_id").asText());
  }

  @Test
  void readsOneTopologyAndAnswers404ForAnUnknownKey() throws Exception {
    send("POST", "", EU, ADMIN);
    HttpResponse<String> response = send("GET", "/eu-1", null, ADMIN);
    assertEquals(200, response.statusCode());
    assertEquals("Europe", JSON.readTree(response.body()).get("name").asText());

    response = send("GET", "/nowhere", null, ADMIN);
    assertEquals(404, response.statusCode());
    // The exact plain-text body produced by WebApplicationExceptionMapper.
    assertEquals("Grid topology with key 'nowhere' was not found.", response.body());
  }

  @Test
  void createsATopologyAndRejectsATakenKeyOrInvalidInput() throws Exception {
    HttpResponse<String> response = send("POST", "", EU, ADMIN);
    assertEquals(201, response.statusCode());
    JsonNode created = JSON.readTree(response.body());
    assertNotNull(created.get("id").numberValue());
    assertEquals("All of it", created.get("description").asText());
    assertEquals("{}", created.get("custom_data").asText());
    // created is text because the application disables WRITE_DATES_AS_TIMESTAMPS.
    assertTrue(created.get("created").isTextual(), "created is ISO-8601 text");
    JsonNode site = created.get("sites").get(0);
    assertNotNull(site.get("id").numberValue());
    assertEquals("JPD-7", site.get("jpd_id").asText());
    assertEquals("north", site.get("custom_data").asText());
    // Whole-tree equality shows that GET returns exactly what POST answered, timestamps included.
    assertEquals(created, JSON.readTree(send("GET", "/eu-1", null, ADMIN).body()));

    // The same key a second time gives 409 Conflict.
    assertEquals(409, send("POST", "", EU, ADMIN).statusCode());
    // "-eu" breaks the key rule, and the validation message travels in the body.
    response = send("POST", "", EU.replace("eu-1", "-eu"), ADMIN);
    assertEquals(400, response.statusCode());
    assertTrue(response.body().contains("Key must start with alphanumeric"), response.body());
    // A blank name, then an empty site list, are each rejected with 400.
    assertEquals(400, send("POST", "", "{\"key\":\"b\",\"name\":\" \",\"sites\":[{\"jpd_id\":\"JPD-1\"}]}", ADMIN).statusCode());
    assertEquals(400, send("POST", "", "{\"key\":\"b\",\"name\":\"B\",\"sites\":[]}", ADMIN).statusCode());
    // The second JPD id, "7", lacks the JPD- prefix, so JpdIdHelper's message names it.
    response = send("POST", "", "{\"key\":\"b\",\"name\":\"B\",\"sites\":[{\"jpd_id\":\"JPD-1\"},{\"jpd_id\":\"7\"}]}", ADMIN);
    assertEquals(400, response.statusCode());
    assertEquals("Invalid JPD id '7'", response.body());
    // None of the rejected creates stored topology b.
    assertEquals(404, send("GET", "/b", null, ADMIN).statusCode());
  }

  @Test
  void aCreateThatFailsInTheDatabaseStoresNothing() throws Exception {
    // The two sites share JPD-3, so the database rejects the second insert with 409, and the
    // topology row must roll back too.
    String twice = "{\"key\":\"twice\",\"name\":\"T\",\"sites\":[{\"jpd_id\":\"JPD-3\"},{\"jpd_id\":\"JPD-3\"}]}";
    assertEquals(409, send("POST", "", twice, ADMIN).statusCode());
    assertEquals(404, send("GET", "/twice", null, ADMIN).statusCode());
  }

  @Test
  void replacesEverythingButTheKey() throws Exception {
    JsonNode before = JSON.readTree(send("POST", "", EU, ADMIN).body());
    // The body omits description and custom_data, so the replacement clears them to null while the
    // key and id stay.
    HttpResponse<String> response = send("PUT", "/eu-1",
        "{\"name\":\"Europe 2\",\"sites\":[{\"jpd_id\":\"JPD-9\",\"custom_data\":\"new\"},{\"jpd_id\":\"JPD-11\"}]}", ADMIN);
    assertEquals(204, response.statusCode());

    JsonNode after = JSON.readTree(send("GET", "/eu-1", null, ADMIN).body());
    assertEquals(before.get("id"), after.get("id"));
    assertEquals("Europe 2", after.get("name").asText());
    assertTrue(after.get("description").isNull());
    assertTrue(after.get("custom_data").isNull());
    assertEquals(2, after.get("sites").size());
    // Sites come back in request order, so index 0 is JPD-9 with its new custom data.
    assertEquals("new", after.get("sites").get(0).get("custom_data").asText());
    assertEquals("JPD-11", after.get("sites").get(1).get("jpd_id").asText());

    // Replacing an unknown key gives 404 rather than creating it.
    assertEquals(404, send("PUT", "/nowhere", "{\"name\":\"N\",\"sites\":[{\"jpd_id\":\"JPD-1\"}]}", ADMIN).statusCode());
  }

  @Test
  void deletesATopologyWithItsSitesOnce() throws Exception {
    send("POST", "", EU, ADMIN);
    assertEquals(204, send("DELETE", "/eu-1", null, ADMIN).statusCode());
    assertEquals(404, send("GET", "/eu-1", null, ADMIN).statusCode());
    // Counts sites directly in the database to confirm that they went with their topology.
    assertEquals(0, sql("SELECT count(*) FROM grid_topology_site"));
    // A second delete finds nothing and gives 404.
    assertEquals(404, send("DELETE", "/eu-1", null, ADMIN).statusCode());
  }

  @Test
  void answers403ToAnyoneButTheSignedInAdmin() throws Exception {
    String stored = send("POST", "", EU, ADMIN).body();
    String wrongPassword = "Basic " + Base64.getEncoder().encodeToString("test-admin:x".getBytes(StandardCharsets.UTF_8));
    // null sends no Authorization header at all; both it and a wrong password give 403 on every
    // method.
    for (String authorization : new String[] {null, wrongPassword}) {
      assertEquals(403, send("GET", "", null, authorization).statusCode());
      assertEquals(403, send("GET", "/eu-1", null, authorization).statusCode());
      assertEquals(403, send("POST", "", EU.replace("eu-1", "other"), authorization).statusCode());
      assertEquals(403, send("PUT", "/eu-1", "{\"name\":\"N\",\"sites\":[{\"jpd_id\":\"JPD-1\"}]}", authorization).statusCode());
      assertEquals(403, send("DELETE", "/eu-1", null, authorization).statusCode());
    }
    // The list still holds exactly the stored topology, so none of the rejected calls wrote
    // anything.
    assertEquals("[" + stored + "]", send("GET", "", null, ADMIN).body());
  }

  private static HttpResponse<String> send(String method, String path, String body, String authorization)
      throws Exception {
    // Content-Type is always JSON, even on requests without a body.
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(topologies + path))
        .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
        .header("Content-Type", "application/json");
    if (authorization != null) {
      request.header("Authorization", authorization);
    }
    return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  /**
   * Runs one statement and gives the first number it returns, if any.
   */
  private static long sql(String statementText) throws Exception {
    try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
      // execute returns false when the statement yields an update count, as DELETE does, so such
      // statements give 0.
      if (!statement.execute(statementText)) {
        return 0;
      }
      try (ResultSet resultSet = statement.getResultSet()) {
        // Reads the first column of the first row, for example the value of count(*).
        resultSet.next();
        return resultSet.getLong(1);
      }
    }
  }
}
