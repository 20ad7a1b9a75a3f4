package org.jalrenor.mc.gridtopology.model;

import java.time.Instant;
import java.util.List;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Data;

/**
 * A grid topology with its sites. The read facade fills the sites after mapping the topology row.
 */
@Builder(toBuilder = true)
@Data
public class GridTopology {

  /**
   * The id shown in the API. It stays the same when a PUT replaces everything else.
   */
  private Long id;
  private String key;
  private String name;
  @Nullable
  private String description;
  @Nullable
  private String customData;
  private Instant created;
  private Instant modified;
  private List<GridTopologySite> sites;
}
