/*
 * JAX-RS endpoint set for listing, reading, creating, updating and deleting grid topologies under
 * v1/topologies, exchanging JSON. Every handler follows the same two steps: it passes the current
 * Spring Security authentication to assertAdmin, then hands the validated path key or request body
 * to the controller and returns its result. The resource keeps no state of its own beyond these
 * two injected collaborators.
 */
package org.jalrenor.mc.gridtopology.pub.v1;

import jakarta.inject.Inject;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.gridtopology.GridTopologyResourceController;
import org.jalrenor.mc.servercommon.api.ResponseStatus;
import org.jalrenor.mc.serversecurity.service.AuthorizationService;
import org.springframework.security.core.context.SecurityContextHolder;

@Slf4j
@Path("{version:v1}/topologies")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class GridTopologyPublicResource {

    private final GridTopologyResourceController controller;

    private final AuthorizationService authorizationService;

    @Inject
    public GridTopologyPublicResource(
            GridTopologyResourceController controller,
            AuthorizationService authorizationService
    ) {
        this.controller = controller;
        this.authorizationService = authorizationService;
    }

    @GET
    public List<GridTopologyResponse> getAll(){
        // The admin check comes before the controller call, so the controller is reached only
        // after assertAdmin returns normally; each handler below repeats this order.
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        return this.controller.getAll();
    }

    @GET
    @Path("{key}")
    public GridTopologyResponse getByKey(@NotBlank @PathParam("key") String topologyKey) {
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        return this.controller.getByKey(topologyKey);
    }

    @POST
    @ResponseStatus(Response.Status.CREATED)
    public GridTopologyResponse create(@NotNull @Valid GridTopologyRequest request) {
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        return this.controller.create(request);
    }

    @PUT
    @Path("{key}")
    @ResponseStatus(Response.Status.NO_CONTENT)
    public void update(
            @NotBlank @PathParam("key") String topologyKey,
            @NotNull @Valid GridTopologyUpdateRequest request
    ) {
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        this.controller.update(topologyKey, request);
    }

    @DELETE
    @Path("{key}")
    @ResponseStatus(Response.Status.NO_CONTENT)
    public void delete(@NotBlank @PathParam("key") String topologyKey) {
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        this.controller.delete(topologyKey);
    }
}
