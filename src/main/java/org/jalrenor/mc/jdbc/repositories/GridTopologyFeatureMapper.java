package org.jalrenor.mc.jdbc.repositories;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * MapStruct mapper for converting between grid topology entities and models.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.ERROR)
public interface GridTopologyFeatureMapper {

    GridTopologyFeatureMapper INSTANCE = Mappers.getMapper(GridTopologyFeatureMapper.class);

    /**
     * Maps GridTopology entity to model (without sites - sites are loaded separately)
     *
     * @param entity the entity
     * @return the model
     */
    @Mappings({
        // The model id is the topology id column, not the entity's own "id" field, which
        // mapToEntity ignores.
        @Mapping(target = "id", source = "topologyId"),
        @Mapping(target = "key", source = "topologyKey"),
        @Mapping(target = "customData", source = "customData"),
        @Mapping(target = "sites", ignore = true)
    })
    org.jalrenor.mc.gridtopology.model.GridTopology mapToModel(GridTopology entity);

    /**
     * Maps GridTopologySite entity to model
     *
     * @param entity the entity
     * @return the model
     */
    @Mapping(target = "id", source = "siteId")
    org.jalrenor.mc.gridtopology.model.GridTopologySite mapSiteToModel(GridTopologySite entity);

    /**
     * Maps GridTopology model to entity (without sites)
     *
     * @param model the model
     * @return the entity
     */
    @Mappings({
        // Entity "id" is left unset on every model-to-entity mapping; only topologyId and siteId
        // carry the model id.
        @Mapping(target = "topologyId", source = "id"),
        @Mapping(target = "topologyKey", source = "key"),
        @Mapping(target = "customData", source = "customData"),
        @Mapping(target = "id", ignore = true)
    })
    GridTopology mapToEntity(org.jalrenor.mc.gridtopology.model.GridTopology model);

    /**
     * Maps GridTopologySite model to entity
     *
     * @param model the model
     * @return the entity
     */
    @Mappings({
        @Mapping(target = "siteId", source = "id"),
        @Mapping(target = "id", ignore = true)
    })
    GridTopologySite mapSiteToEntity(org.jalrenor.mc.gridtopology.model.GridTopologySite model);
}
