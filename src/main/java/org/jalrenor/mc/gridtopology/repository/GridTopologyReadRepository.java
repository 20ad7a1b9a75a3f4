/*
 * Read-side contract for grid topologies: list all, look one up by numeric id or string key, or
 * just test whether one exists.
 */
package org.jalrenor.mc.gridtopology.repository;

import java.util.List;
import java.util.Optional;

import org.jalrenor.mc.gridtopology.model.GridTopology;
import org.jvnet.hk2.annotations.Contract;

@Contract
public interface GridTopologyReadRepository {

    List<GridTopology> findAll();

    Optional<GridTopology> findById(Long id);

    Optional<GridTopology> findByKey(String key);

    boolean exists(Long id);

    boolean existsByKey(String key);
}
