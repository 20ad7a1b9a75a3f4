/*
 * Update-request body for a topology, read from snake_case JSON. It carries the same fields as the
 * create request except the key, which the endpoint takes from the path.
 */
package org.jalrenor.mc.gridtopology.pub.v1;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Value;

@Value
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Builder(toBuilder = true)
public class GridTopologyUpdateRequest {

    @NotBlank
    String name;

    @Nullable
    String description;

    @Nullable
    String customData;

    @NotEmpty
    @Valid
    List<GridTopologyRequest.SiteRequest> sites;

}
