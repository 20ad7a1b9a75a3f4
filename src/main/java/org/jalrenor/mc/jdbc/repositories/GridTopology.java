package org.jalrenor.mc.jdbc.repositories;

import java.time.Instant;

import lombok.Builder;
import lombok.Data;

/**
 * A row of grid_topology: id is the row's own key, topologyId the id that the model carries.
 */
@Builder
@Data
public class GridTopology {

    /**
     * Filled from the insert's RETURNING id. Updates and deletes match on topologyId instead.
     */
    private Long id;
    private Long topologyId;
    private String topologyKey;
    private String name;
    private String description;
    private String customData;
    private Instant created;
    private Instant modified;
}
