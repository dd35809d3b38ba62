/*
 * Adds the loggers actuator endpoint to the web exposure include set when this configuration is
 * built, while keeping health and info visible.
 */
package app.lanrilia.cloud.apm.spring.config;

import java.util.Arrays;

import org.springframework.boot.actuate.autoconfigure.endpoint.web.WebEndpointProperties;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Exposes the "loggers" actuator endpoint over the web.
 */
@EnableConfigurationProperties(WebEndpointProperties.class)
@ConditionalOnClass({WebEndpointProperties.class})
@Configuration
public class ApmWebEndpointAutoConfiguration {

    public ApmWebEndpointAutoConfiguration(WebEndpointProperties webEndpointProperties) {
        WebEndpointProperties.Exposure exposure = webEndpointProperties.getExposure();
        // An empty include set means the actuator defaults apply, so health and info are added
        // first; otherwise adding loggers alone would leave only loggers exposed.
        if (exposure.getInclude().isEmpty()) {
            exposure.getInclude().addAll(Arrays.asList("health", "info"));
        }
        exposure.getInclude()
                .add("loggers");
    }

}
