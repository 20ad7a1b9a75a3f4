/*
 * Converts grid topology and site records between the JDBC entity types and the domain model types
 * by copying each field through the target's builder, so every method returns a new object and
 * leaves its argument untouched. Each method returns null for a null argument. Topology sites are
 * never copied in either direction; the read facade fills the model's site list after mapping.
 */
package org.jalrenor.mc.jdbc.repositories;

/**
 * Implementation of GridTopologyFeatureMapper.
 */
public class GridTopologyFeatureMapperImpl implements GridTopologyFeatureMapper {

    @Override
    public org.jalrenor.mc.gridtopology.model.GridTopology mapToModel(GridTopology entity) {
        if (entity == null) {
            return null;
        }

        org.jalrenor.mc.gridtopology.model.GridTopology.GridTopologyBuilder builder =
            org.jalrenor.mc.gridtopology.model.GridTopology.builder();

        // The entity's topologyId and topologyKey become the model's id and key; the remaining
        // fields have the same names on both sides.
        builder.id(entity.getTopologyId());
        builder.key(entity.getTopologyKey());
        builder.customData(entity.getCustomData());
        builder.name(entity.getName());
        builder.description(entity.getDescription());
        builder.created(entity.getCreated());
        builder.modified(entity.getModified());
        // Note: sites are not mapped here, they are loaded separately

        return builder.build();
    }

    @Override
    public org.jalrenor.mc.gridtopology.model.GridTopologySite mapSiteToModel(GridTopologySite entity) {
        if (entity == null) {
            return null;
        }

        org.jalrenor.mc.gridtopology.model.GridTopologySite.GridTopologySiteBuilder builder =
            org.jalrenor.mc.gridtopology.model.GridTopologySite.builder();

        // siteId maps to the model's id, while topologyId keeps its name and still points at the
        // owning topology.
        builder.id(entity.getSiteId());
        builder.jpdId(entity.getJpdId());
        builder.topologyId(entity.getTopologyId());
        builder.customData(entity.getCustomData());
        builder.created(entity.getCreated());
        builder.modified(entity.getModified());

        return builder.build();
    }

    @Override
    public GridTopology mapToEntity(org.jalrenor.mc.gridtopology.model.GridTopology model) {
        if (model == null) {
            return null;
        }

        GridTopology.GridTopologyBuilder builder = GridTopology.builder();

        // Reverse of mapToModel: the model's id and key go back into topologyId and topologyKey,
        // and the entity's separate id field is left unset.
        builder.topologyId(model.getId());
        builder.topologyKey(model.getKey());
        builder.customData(model.getCustomData());
        builder.name(model.getName());
        builder.description(model.getDescription());
        builder.created(model.getCreated());
        builder.modified(model.getModified());

        return builder.build();
    }

    @Override
    public GridTopologySite mapSiteToEntity(org.jalrenor.mc.gridtopology.model.GridTopologySite model) {
        if (model == null) {
            return null;
        }

        GridTopologySite.GridTopologySiteBuilder builder = GridTopologySite.builder();

        // The model's id becomes siteId; as in mapToEntity, the entity's own id field is not set.
        builder.siteId(model.getId());
        builder.jpdId(model.getJpdId());
        builder.topologyId(model.getTopologyId());
        builder.customData(model.getCustomData());
        builder.created(model.getCreated());
        builder.modified(model.getModified());

        return builder.build();
    }
}
