/*
 * Write-side contract for grid topologies: create or update a topology together with its full site
 * list, or delete one by key.
 */
package org.jalrenor.mc.gridtopology.repository;

import java.util.List;

import org.jalrenor.mc.gridtopology.model.GridTopology;
import org.jalrenor.mc.gridtopology.model.GridTopologySite;

public interface GridTopologyWriteRepository {

    GridTopology create(GridTopology topology, List<GridTopologySite> sites);

    void update(GridTopology topology, List<GridTopologySite> sites);

    void deleteByKey(String key);
}
