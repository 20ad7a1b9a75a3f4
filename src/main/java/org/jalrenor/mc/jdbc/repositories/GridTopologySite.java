package org.jalrenor.mc.jdbc.repositories;

import java.time.Instant;

import lombok.Builder;
import lombok.Data;

/**
 * A row of grid_topology_site: id is the row's own key, siteId the id that the model carries.
 */
@Builder
@Data
public class GridTopologySite {

    private Long id;
    /**
     * Drawn from the same sequence as topology ids.
     */
    private Long siteId;
    private Long jpdId;
    private Long topologyId;
    private String customData;
    private Instant created;
    private Instant modified;
}
