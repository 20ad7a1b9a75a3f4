package org.jalrenor.mc.gridtopology.pub.v1;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.time.Instant;
import java.util.List;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Value;

/**
 * Response body, written as snake_case JSON such as "custom_data" and "jpd_id".
 */
@Value
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Builder
public class GridTopologyResponse {

    /**
     * Both id fields are written as JSON numbers.
     */
    Long id;

    String key;

    String name;

    /**
     * A null description or custom data is written as JSON null, not left out; the test reads
     * these fields with isNull.
     */
    @Nullable
    String description;

    @Nullable
    String customData;

    /**
     * Written as ISO-8601 text by the application's mapper.
     */
    Instant created;

    Instant modified;

    List<SiteResponse> sites;

    @Value
    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    @Builder
    public static class SiteResponse {

        Long id;

        /**
         * The JPD id as users read and send it, for example "JPD-7".
         */
        String jpdId;

        @Nullable
        String customData;
    }
}
