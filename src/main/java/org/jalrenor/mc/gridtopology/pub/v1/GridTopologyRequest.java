/*
 * Create-request body for a topology, read from snake_case JSON, with bean-validation rules on its
 * fields and on each nested site entry.
 */
package org.jalrenor.mc.gridtopology.pub.v1;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Value;

@Value
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Builder(toBuilder = true)
public class GridTopologyRequest {

    @NotBlank
    @Pattern(regexp = "^[a-z0-9][a-z0-9-_]*$", message = "Key must start with alphanumeric and contain only lowercase alphanumeric, hyphens, and underscores")
    String key;

    @NotBlank
    String name;

    @Nullable
    String description;

    @Nullable
    String customData;

    @NotEmpty
    @Valid
    List<SiteRequest> sites;

    /**
     * Also used for the sites of the update request, so both bodies validate sites the same way.
     */
    @Value
    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    @Builder
    public static class SiteRequest {

        @NotBlank
        String jpdId;

        @Nullable
        String customData;

    }
}
