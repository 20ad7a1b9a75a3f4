/*
 * Serves grid topology reads from a JDBC DataSource. Each public method hands a connection job to
 * the DatabaseJobRunner, builds per-call topology and site repositories on that connection through
 * the two factories, and maps the entities to domain models. Lookups that return a full topology
 * attach its sites by querying the site repository by topology id, so one topology costs two
 * queries and findAll costs one more per topology. Existence checks never touch sites.
 */
package org.jalrenor.mc.jdbc.repositories;

import jakarta.inject.Inject;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.gridtopology.repository.GridTopologyReadRepository;

/**
 * Repository facade for grid topology feature read operations.
 * This class handles: lookups of topologies together with their sites.
 */
@Slf4j
@FieldDefaults(makeFinal = true, level = lombok.AccessLevel.PRIVATE)
@AllArgsConstructor(access = lombok.AccessLevel.PACKAGE)
public class GridTopologyFeatureReadRepositoryFacade implements GridTopologyReadRepository {

    /**
     * Shared mapper instance obtained through MapStruct's Mappers.getMapper.
     */
    private static final GridTopologyFeatureMapper MAPPER = GridTopologyFeatureMapper.INSTANCE;

    DataSource dataSource;
    IdGenerator idGenerator;
    DatabaseJobRunner databaseJobRunner;
    IdGeneratingRepositoryFactory<GridTopologyRepository> topologyRepositoryFactory;
    IdGeneratingRepositoryFactory<GridTopologySiteRepository> siteRepositoryFactory;

    /**
     * Injection entry point: supplies a fresh DatabaseJobRunner and the repositories' own
     * constructors as factories; the package-private all-args constructor lets other collaborators
     * be passed in instead.
     */
    @Inject
    public GridTopologyFeatureReadRepositoryFacade(DataSource dataSource, IdGenerator idGenerator) {
        this(
            dataSource,
            idGenerator,
            new DatabaseJobRunner(),
            GridTopologyRepository::new,
            GridTopologySiteRepository::new
        );
    }

    public List<org.jalrenor.mc.gridtopology.model.GridTopology> findAll() {
        return databaseJobRunner.runJob(dataSource, connection -> {
            // Both repositories are created once on the same connection and reused for every
            // topology in the result.
            GridTopologyRepository repository = topologyRepositoryFactory.create(connection, idGenerator);
            GridTopologySiteRepository siteRepository = siteRepositoryFactory.create(connection, idGenerator);

            return repository.findAll().stream()
                .map(entity -> mapWithSites(entity, siteRepository))
                .collect(Collectors.toList());
        });
    }

    public Optional<org.jalrenor.mc.gridtopology.model.GridTopology> findById(Long topologyId) {
        return databaseJobRunner.runJob(dataSource, connection -> {
            GridTopologyRepository repository = topologyRepositoryFactory.create(connection, idGenerator);

            // A null entity means no row with that id; the site repository is then never created.
            GridTopology entity = repository.findById(topologyId);
            if (entity == null) {
                return Optional.empty();
            }

            GridTopologySiteRepository siteRepository = siteRepositoryFactory.create(connection, idGenerator);
            return Optional.of(mapWithSites(entity, siteRepository));
        });
    }

    public Optional<org.jalrenor.mc.gridtopology.model.GridTopology> findByKey(String topologyKey) {
        return databaseJobRunner.runJob(dataSource, connection -> {
            GridTopologyRepository repository = topologyRepositoryFactory.create(connection, idGenerator);

            // Same flow as findById, only keyed by the string key.
            GridTopology entity = repository.findByKey(topologyKey);
            if (entity == null) {
                return Optional.empty();
            }

            GridTopologySiteRepository siteRepository = siteRepositoryFactory.create(connection, idGenerator);
            return Optional.of(mapWithSites(entity, siteRepository));
        });
    }

    /**
     * Only the topology repository is needed; sites are not checked.
     */
    public boolean exists(Long topologyId) {
        return databaseJobRunner.runJob(dataSource, connection -> {
            GridTopologyRepository repository = topologyRepositoryFactory.create(connection, idGenerator);
            return repository.exists(topologyId);
        });
    }

    public boolean existsByKey(String topologyKey) {
        return databaseJobRunner.runJob(dataSource, connection -> {
            GridTopologyRepository repository = topologyRepositoryFactory.create(connection, idGenerator);
            return repository.existsByKey(topologyKey);
        });
    }

    /**
     * Maps the topology fields first, then loads the sites by the entity's topologyId and sets
     * them as a new list; when the site query returns nothing, the model gets an empty list.
     */
    private org.jalrenor.mc.gridtopology.model.GridTopology mapWithSites(
        GridTopology entity,
        GridTopologySiteRepository siteRepository
    ) {
        org.jalrenor.mc.gridtopology.model.GridTopology model = MAPPER.mapToModel(entity);

        List<org.jalrenor.mc.gridtopology.model.GridTopologySite> sites =
            siteRepository.findByTopologyId(entity.getTopologyId()).stream()
                .map(MAPPER::mapSiteToModel)
                .collect(Collectors.toList());
        model.setSites(sites);

        return model;
    }
}
