/*
 * Starts the application on a random port with the Prometheus endpoint switched off by a property.
 * It then checks over HTTP that only that endpoint is gone while the loggers and health endpoints
 * still answer.
 */
package app.lanrilia.cloud.apm.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "management.endpoint.prometheus.enabled=false")
public class PrometheusDisabledTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    public void answersNotFound() {
        // The disabled endpoint is expected to be unmapped, so the request gets 404.
        assertThat(rest.getForEntity("/actuator/prometheus", String.class).getStatusCodeValue()).isEqualTo(404);
        // Checking the other endpoints shows that the property affects Prometheus alone.
        assertThat(rest.getForEntity("/actuator/loggers", String.class).getStatusCodeValue()).isEqualTo(200);
        assertThat(rest.getForEntity("/actuator/health", String.class).getStatusCodeValue()).isEqualTo(200);
    }

}
