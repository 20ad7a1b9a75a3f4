package org.jalrenor.mc.gridtopology.pub.v1;

import java.util.ArrayList;
import java.util.List;

import org.jalrenor.mc.gridtopology.model.GridTopology;
import org.jalrenor.mc.gridtopology.model.GridTopologySite;
import org.jalrenor.primitives.JpdId;

/**
 * Implements the mapper by copying fields through the response builders. map copies the topology's
 * scalar fields, then converts its site list through the helper, which calls mapSite for each
 * element. Nulls pass through at every level: a null topology gives null, a null site list gives a
 * null sites field, and a null site gives a null entry.
 */
public class GridTopologyResponseMapperImpl implements GridTopologyResponseMapper {
    @Override
    public GridTopologyResponse map(GridTopology topology) {
        if ( topology == null ) {
            return null;
        }

        GridTopologyResponse.GridTopologyResponseBuilder gridTopologyResponse = GridTopologyResponse.builder();

        gridTopologyResponse.id( topology.getId() );
        gridTopologyResponse.key( topology.getKey() );
        gridTopologyResponse.name( topology.getName() );
        gridTopologyResponse.description( topology.getDescription() );
        gridTopologyResponse.customData( topology.getCustomData() );
        gridTopologyResponse.created( topology.getCreated() );
        gridTopologyResponse.modified( topology.getModified() );
        // Routing sites through the helper applies mapSite, including its jpdId conversion, to
        // every element.
        gridTopologyResponse.sites( gridTopologySiteListToSiteResponseList( topology.getSites() ) );

        return gridTopologyResponse.build();
    }

    @Override
    public GridTopologyResponse.SiteResponse mapSite(GridTopologySite site) {
        if ( site == null ) {
            return null;
        }

        GridTopologyResponse.SiteResponse.SiteResponseBuilder siteResponse = GridTopologyResponse.SiteResponse.builder();

        siteResponse.id( site.getId() );
        siteResponse.customData( site.getCustomData() );
        // Matches the expression declared on the interface: the stored jpdId goes through JpdId.of
        // and getValue rather than being copied as is.
        siteResponse.jpdId( JpdId.of(site.getJpdId()).getValue() );

        return siteResponse.build();
    }

    protected List<GridTopologyResponse.SiteResponse> gridTopologySiteListToSiteResponseList(List<GridTopologySite> list) {
        // A null input list stays null instead of becoming an empty list, so callers can tell "no
        // list" from "no sites".
        if ( list == null ) {
            return null;
        }

        // Sized to the input, since exactly one response is added per site.
        List<GridTopologyResponse.SiteResponse> siteResponses = new ArrayList<GridTopologyResponse.SiteResponse>( list.size() );
        for ( GridTopologySite gridTopologySite : list ) {
            // Order is kept and nulls are not skipped: for sites [a, null, b] the result is
            // [mapped a, null, mapped b].
            siteResponses.add( mapSite( gridTopologySite ) );
        }

        return siteResponses;
    }
}
