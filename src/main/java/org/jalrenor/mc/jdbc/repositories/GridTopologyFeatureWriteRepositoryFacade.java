/*
 * Performs grid topology writes, each as one transactional DatabaseWriteJob on a connection from
 * the DataSource. The job body uses topology and site repositories built from the factories on
 * that connection, and signals expected failures by throwing DuplicateKeyException or
 * WriteOneRepositoryException. A per-operation failure handler turns those into
 * GridTopologyConflictException or GridTopologyNotFoundException carrying the key. Create and
 * update write the full site list given by the caller, and the start and completion of each write
 * are logged at info level.
 */
package org.jalrenor.mc.jdbc.repositories;

import jakarta.inject.Inject;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.gridtopology.errors.GridTopologyConflictException;
import org.jalrenor.mc.gridtopology.errors.GridTopologyNotFoundException;
import org.jalrenor.mc.gridtopology.repository.GridTopologyWriteRepository;
import org.jalrenor.primitives.JpdId;

/**
 * Repository facade for grid topology feature write operations.
 * This class handles: create, update, delete topologies and sites.
 *
 * Design notes:
 * - Atomic updates: delete all old sites and insert new sites as one transaction
 */
@Slf4j
@FieldDefaults(makeFinal = true, level = lombok.AccessLevel.PRIVATE)
@AllArgsConstructor(access = lombok.AccessLevel.PACKAGE)
public class GridTopologyFeatureWriteRepositoryFacade implements GridTopologyWriteRepository {

    private static final GridTopologyFeatureMapper MAPPER = GridTopologyFeatureMapper.INSTANCE;

    DataSource dataSource;
    IdGenerator idGenerator;
    DatabaseJobRunner databaseJobRunner;
    IdGeneratingRepositoryFactory<GridTopologyRepository> topologyRepositoryFactory;
    IdGeneratingRepositoryFactory<GridTopologySiteRepository> siteRepositoryFactory;

    /**
     * Injection constructor that supplies a fresh DatabaseJobRunner and the repositories'
     * constructors as factories; the package-private constructor takes them as arguments instead.
     */
    @Inject
    public GridTopologyFeatureWriteRepositoryFacade(DataSource dataSource, IdGenerator idGenerator) {
        this(
            dataSource,
            idGenerator,
            new DatabaseJobRunner(),
            GridTopologyRepository::new,
            GridTopologySiteRepository::new
        );
    }

    public org.jalrenor.mc.gridtopology.model.GridTopology create(
        org.jalrenor.mc.gridtopology.model.GridTopology topology,
        List<org.jalrenor.mc.gridtopology.model.GridTopologySite> sites
    ) {
        // Logs before the transaction; sites.size() here means a null site list fails before any
        // database work.
        log.info("Creating grid topology: key='{}', name='{}', sites count={}",
            topology.getKey(), topology.getName(), sites.size());

        databaseJobRunner.runJobInTransaction(dataSource, DatabaseWriteJob.builder()
            .name("Create grid topology")
            .main(connection -> {
                GridTopologyRepository repository = topologyRepositoryFactory.create(connection, idGenerator);
                // The key is checked before inserting, and a duplicate is raised as
                // DuplicateKeyException so that the create failure handler maps it to
                // GridTopologyConflictException.
                if (repository.existsByKey(topology.getKey())) {
                    throw new DuplicateKeyException(new SQLException(
                        "Topology with key '" + topology.getKey() + "' already exists"));
                }

                // No id or timestamps are set here; only the key, name, description and custom
                // data come from the caller's model.
                GridTopology entity = GridTopology.builder()
                    .topologyKey(topology.getKey())
                    .name(topology.getName())
                    .description(topology.getDescription())
                    .customData(topology.getCustomData())
                    .build();

                repository.create(entity);

                // The caller's model is updated in place with the id and timestamps the entity
                // holds after create, and that same object is what this method returns.
                topology.setId(entity.getTopologyId());
                topology.setCreated(entity.getCreated());
                topology.setModified(entity.getModified());

                // Each site is rebuilt from just its JPD id and custom data and tied to the new
                // topology id; any id, topologyId or timestamps on the caller's sites are ignored.
                List<GridTopologySite> siteEntities = sites.stream()
                    .map(site -> GridTopologySite.builder()
                        .jpdId(site.getJpdId())
                        .topologyId(entity.getTopologyId())
                        .customData(site.getCustomData())
                        .build())
                    .collect(Collectors.toList());

                GridTopologySiteRepository siteRepository = siteRepositoryFactory.create(connection, idGenerator);
                siteRepository.createAll(siteEntities);

                // The sites set on the model are mapped from the entities after createAll, so they
                // carry whatever ids and timestamps createAll left on them.
                List<org.jalrenor.mc.gridtopology.model.GridTopologySite> createdSites = siteEntities.stream()
                    .map(MAPPER::mapSiteToModel)
                    .collect(Collectors.toList());
                topology.setSites(createdSites);
            })
            .failureHandler(getCreateFailureHandler(topology.getKey()))
            .build());

        // Runs only after runJobInTransaction returns without throwing, so failed creates are not
        // logged here; with no sites the brackets are empty.
        String jpdIds = sites.stream()
            .map(site -> JpdId.of(site.getJpdId()).getValue())
            .collect(Collectors.joining(", "));

        log.info("Successfully created grid topology: key='{}', id={}, JPDs=[{}]",
            topology.getKey(), topology.getId(), jpdIds);
        return topology;
    }

    /**
     * Replaces an existing topology's fields and sites by key; unlike create, the caller's model
     * is not given any ids or timestamps.
     */
    public void update(
        org.jalrenor.mc.gridtopology.model.GridTopology topology,
        List<org.jalrenor.mc.gridtopology.model.GridTopologySite> sites
    ) {
        log.info("Updating grid topology: key='{}', name='{}', sites count={}",
            topology.getKey(), topology.getName(), sites.size());

        databaseJobRunner.runJobInTransaction(dataSource, DatabaseWriteJob.builder()
            .name("Update grid topology")
            .main(connection -> {
                // Looks up by key rather than id, so the key selects the topology to change and
                // cannot itself be changed.
                GridTopologyRepository repository = topologyRepositoryFactory.create(connection, idGenerator);
                GridTopology existingEntity = repository.findByKey(topology.getKey());
                if (existingEntity == null) {
                    throw new WriteOneRepositoryException();
                }

                // Only name, description and custom data are overwritten; id and key stay as
                // stored.
                existingEntity.setName(topology.getName());
                existingEntity.setDescription(topology.getDescription());
                existingEntity.setCustomData(topology.getCustomData());

                repository.update(existingEntity);

                // Sites are replaced wholesale: every site of the topology is deleted, then the
                // given list is inserted, both inside the same transaction job, so an empty list
                // leaves the topology with no sites.
                GridTopologySiteRepository siteRepository = siteRepositoryFactory.create(connection, idGenerator);
                // Delete old sites first (atomic update)
                siteRepository.deleteByTopologyId(existingEntity.getTopologyId());

                // Create new sites
                List<GridTopologySite> siteEntities = sites.stream()
                    .map(site -> GridTopologySite.builder()
                        .jpdId(site.getJpdId())
                        .topologyId(existingEntity.getTopologyId())
                        .customData(site.getCustomData())
                        .build())
                    .collect(Collectors.toList());
                siteRepository.createAll(siteEntities);
            })
            .failureHandler(getUpdateFailureHandler(topology.getKey()))
            .build());

        String jpdIds = sites.stream()
            .map(site -> JpdId.of(site.getJpdId()).getValue())
            .collect(Collectors.joining(", "));

        log.info("Successfully updated grid topology: key='{}', JPDs=[{}]",
            topology.getKey(), jpdIds);
    }

    public void deleteByKey(String topologyKey) {
        log.info("Deleting grid topology: key='{}'", topologyKey);

        databaseJobRunner.runJobInTransaction(dataSource, DatabaseWriteJob.builder()
            .name("Delete grid topology")
            .main(connection -> {
                // Deletion is by the stored id found through the key; sites are not deleted by
                // this method itself.
                GridTopologyRepository repository = topologyRepositoryFactory.create(connection, idGenerator);
                GridTopology entity = repository.findByKey(topologyKey);
                if (entity == null) {
                    throw new WriteOneRepositoryException();
                }

                repository.deleteById(entity.getTopologyId());
            })
            .failureHandler(getDeleteFailureHandler(topologyKey))
            .build());

        log.info("Successfully deleted grid topology: key='{}'", topologyKey);
    }

    /**
     * Only DuplicateKeyException is translated into a conflict; for any other exception the
     * handler returns false.
     */
    private DatabaseWriteJob.FailureHandler getCreateFailureHandler(String topologyKey) {
        return repositoryException -> {
            if (repositoryException instanceof DuplicateKeyException) {
                throw new GridTopologyConflictException(
                    "Topology with key '" + topologyKey + "' already exists");
            }
            return false;
        };
    }

    private DatabaseWriteJob.FailureHandler getUpdateFailureHandler(String topologyKey) {
        return repositoryException -> {
            // A missing key becomes not-found and a DuplicateKeyException becomes a conflict;
            // anything else returns false.
            if (repositoryException instanceof WriteOneRepositoryException) {
                throw new GridTopologyNotFoundException(
                    "Topology with key '" + topologyKey + "' not found");
            }
            if (repositoryException instanceof DuplicateKeyException) {
                throw new GridTopologyConflictException(
                    "Topology with key '" + topologyKey + "' already exists");
            }
            return false;
        };
    }

    /**
     * Maps a missing key to GridTopologyNotFoundException; other exceptions return false.
     */
    private DatabaseWriteJob.FailureHandler getDeleteFailureHandler(String topologyKey) {
        return repositoryException -> {
            if (repositoryException instanceof WriteOneRepositoryException) {
                throw new GridTopologyNotFoundException(
                    "Topology with key '" + topologyKey + "' not found");
            }
            return false;
        };
    }
}
