/*
 * Supplies a Prometheus collector registry and a scrape endpoint that reads it, and adds
 * prometheus to the web exposure include set while building that endpoint. The injected endpoint
 * properties are kept in a field so the endpoint bean method can change them. Either bean is
 * skipped if the context already defines one.
 */
package app.lanrilia.cloud.apm.spring.config;

import java.util.Arrays;

import io.prometheus.client.CollectorRegistry;
import io.prometheus.client.exporter.common.TextFormat;
import io.prometheus.client.hotspot.DefaultExports;

import org.springframework.boot.actuate.autoconfigure.endpoint.condition.ConditionalOnEnabledEndpoint;
import org.springframework.boot.actuate.autoconfigure.endpoint.web.WebEndpointProperties;
import org.springframework.boot.actuate.metrics.export.prometheus.PrometheusScrapeEndpoint;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the Prometheus scrape endpoint and exposes it over the web.
 */
@EnableConfigurationProperties(WebEndpointProperties.class)
@ConditionalOnClass({TextFormat.class, CollectorRegistry.class, PrometheusScrapeEndpoint.class})
@ConditionalOnEnabledEndpoint(endpoint = PrometheusScrapeEndpoint.class)
@Configuration
public class PrometheusEndpointAutoConfiguration {

    private WebEndpointProperties webEndpointProperties;

    public PrometheusEndpointAutoConfiguration(WebEndpointProperties webEndpointProperties) {
        this.webEndpointProperties = webEndpointProperties;
    }

    @ConditionalOnMissingBean
    @Bean
    public CollectorRegistry collectorRegistry() {
        // Registers the standard JVM collectors on the static default registry, which is then
        // returned as the bean; a user-defined registry skips this step.
        DefaultExports.initialize();
        return CollectorRegistry.defaultRegistry;
    }

    @ConditionalOnMissingBean
    @Bean
    public PrometheusScrapeEndpoint prometheusEndpoint(CollectorRegistry collectorRegistry) {
        WebEndpointProperties.Exposure exposure = webEndpointProperties.getExposure();
        // An empty include set means the defaults apply, so health and info are kept before
        // prometheus is added.
        if (exposure.getInclude().isEmpty()) {
            exposure.getInclude().addAll(Arrays.asList("health", "info"));
        }
        // Exposure is widened only here, so if another PrometheusScrapeEndpoint bean replaces this
        // one, prometheus is not added.
        exposure.getInclude()
                .add("prometheus");
        return new PrometheusScrapeEndpoint(collectorRegistry);
    }

}
