/*
 * Serves create, read, update and delete for grid topologies by checking keys through the read
 * repository, writing through the write repository, and mapping stored topologies to response
 * objects. Every lookup by a missing key throws a not-found exception. Create and update both turn
 * each site request into a site model holding its validated JPD key. They then pass the topology
 * and its site list to the write repository in a single call.
 */
package org.jalrenor.mc.gridtopology;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.gridtopology.errors.GridTopologyConflictException;
import org.jalrenor.mc.gridtopology.errors.GridTopologyNotFoundException;
import org.jalrenor.mc.gridtopology.model.GridTopology;
import org.jalrenor.mc.gridtopology.model.GridTopologySite;
import org.jalrenor.mc.gridtopology.pub.v1.GridTopologyRequest;
import org.jalrenor.mc.gridtopology.pub.v1.GridTopologyResponse;
import org.jalrenor.mc.gridtopology.pub.v1.GridTopologyResponseMapper;
import org.jalrenor.mc.gridtopology.pub.v1.GridTopologyUpdateRequest;
import org.jalrenor.mc.gridtopology.repository.GridTopologyReadRepository;
import org.jalrenor.mc.gridtopology.repository.GridTopologyWriteRepository;
import org.jalrenor.mc.jpd.utils.JpdIdHelper;

@Slf4j
@RequiredArgsConstructor
public class GridTopologyResourceController {

  /**
   * The doubled single quotes are MessageFormat's escape for a literal quote, so the key north
   * gives "Grid topology with key 'north' was not found."
   */
  private static final String TOPOLOGY_NOT_FOUND = "Grid topology with key ''{0}'' was not found.";

  private final GridTopologyReadRepository readRepository;
  private final GridTopologyWriteRepository writeRepository;

  public List<GridTopologyResponse> getAll() {
    return readRepository.findAll()
        .stream()
        .map(GridTopologyResponseMapper.RESPONSE_MAPPER::map)
        .collect(Collectors.toList());
  }

  public GridTopologyResponse getByKey(String topologyKey) {
    GridTopology topology = readRepository.findByKey(topologyKey)
        .orElseThrow(() -> new GridTopologyNotFoundException(MessageFormat.format(TOPOLOGY_NOT_FOUND, topologyKey)));
    return GridTopologyResponseMapper.RESPONSE_MAPPER.map(topology);
  }

  public GridTopologyResponse create(GridTopologyRequest request) {
    // The duplicate check runs before any site is validated, so a request with a taken key fails
    // with a conflict even if its sites hold invalid JPD ids.
    if (readRepository.existsByKey(request.getKey())) {
      throw new GridTopologyConflictException("Topology with key '" + request.getKey() + "' already exists");
    }

    GridTopology topology = GridTopology
        .builder()
        .key(request.getKey())
        .name(request.getName())
        .description(request.getDescription())
        .customData(request.getCustomData())
        .build();
    // Each JPD id goes through requireValidJpdId, and the stored value is the key of the object it
    // returns. The topology id of each site is left unset here.
    List<GridTopologySite> sites = request.getSites().stream()
        .map(siteRequest -> GridTopologySite
            .builder()
            .jpdId(JpdIdHelper.requireValidJpdId(siteRequest.getJpdId()).getKey())
            .customData(siteRequest.getCustomData())
            .build())
        .collect(Collectors.toList());
    GridTopology created = writeRepository.create(topology, sites);
    return GridTopologyResponseMapper.RESPONSE_MAPPER.map(created);
  }

  /**
   * Loads the stored topology so its identity and key are kept, and overwrites only the fields the
   * update request carries.
   */
  public void update(String topologyKey, GridTopologyUpdateRequest request) {
    GridTopology existing = readRepository.findByKey(topologyKey)
        .orElseThrow(() -> new GridTopologyNotFoundException(MessageFormat.format(TOPOLOGY_NOT_FOUND, topologyKey)));

    // These values are copied as given, so a null in the request becomes null on the topology.
    existing.setName(request.getName());
    existing.setDescription(request.getDescription());
    existing.setCustomData(request.getCustomData());

    List<GridTopologySite> sites = request.getSites().stream()
        .map(siteRequest -> GridTopologySite
            .builder()
            .jpdId(JpdIdHelper.requireValidJpdId(siteRequest.getJpdId()).getKey())
            .customData(siteRequest.getCustomData())
            .build())
        .collect(Collectors.toList());
    // The site list goes to the write repository together with the edited topology in one call.
    writeRepository.update(existing, sites);
  }

  /**
   * Deleting an absent key throws not-found instead of doing nothing, so a repeated delete of the
   * same key fails the second time.
   */
  public void delete(String topologyKey) {
    if (readRepository.existsByKey(topologyKey)) {
      writeRepository.deleteByKey(topologyKey);
    } else {
      throw new GridTopologyNotFoundException(MessageFormat.format(TOPOLOGY_NOT_FOUND, topologyKey));
    }
  }
}
