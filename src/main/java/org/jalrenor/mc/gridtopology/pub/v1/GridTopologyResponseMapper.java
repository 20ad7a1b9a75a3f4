/*
 * MapStruct mapper that turns a stored topology and its sites into response objects.
 * ReportingPolicy.ERROR makes any response property without a mapping a build error rather than a
 * silently empty field. RESPONSE_MAPPER is the shared instance obtained through Mappers.getMapper.
 */
package org.jalrenor.mc.gridtopology.pub.v1;

import org.jalrenor.mc.gridtopology.model.GridTopology;
import org.jalrenor.mc.gridtopology.model.GridTopologySite;
import org.jalrenor.primitives.JpdId;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

@Mapper(
        unmappedTargetPolicy = ReportingPolicy.ERROR,
        imports = {JpdId.class}
)
public interface GridTopologyResponseMapper {

    GridTopologyResponseMapper RESPONSE_MAPPER = Mappers.getMapper(GridTopologyResponseMapper.class);

    GridTopologyResponse map(GridTopology topology);

    @Mappings({
            @Mapping(target = "id", source = "id"),
            @Mapping(target = "jpdId", expression = "java(JpdId.of(site.getJpdId()).getValue())"),
            @Mapping(target = "customData", source = "customData")
    })
    GridTopologyResponse.SiteResponse mapSite(GridTopologySite site);
}
