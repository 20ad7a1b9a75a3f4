/*
 * Mutable site record linking a JPD id to a topology, with Lombok builder, accessors, equality and
 * hashing; customData may be null.
 */
package org.jalrenor.mc.gridtopology.model;

import java.time.Instant;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Data;

@Builder(toBuilder = true)
@Data
public class GridTopologySite {

  private Long id;
  private Long jpdId;
  private Long topologyId;
  @Nullable
  private String customData;
  private Instant created;
  private Instant modified;
}
