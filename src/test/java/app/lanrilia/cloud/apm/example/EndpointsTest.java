/*
 * Starts the full application on a random port and calls its actuator endpoints over HTTP through
 * the injected TestRestTemplate. The tests check that logger levels can be changed at runtime and
 * that the Prometheus scrape and health endpoints respond.
 */
package app.lanrilia.cloud.apm.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class EndpointsTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    public void setsLoggerLevel() {
        // The POST must run before the GET, because the read-back can only show DEBUG once the
        // level is set; the response body is discarded as Void.
        rest.postForEntity("/actuator/loggers/app.lanrilia",
                Collections.singletonMap("configuredLevel", "DEBUG"), Void.class);
        assertThat(rest.getForObject("/actuator/loggers/app.lanrilia", String.class))
                .contains("\"configuredLevel\":\"DEBUG\"");
    }

    @Test
    public void scrapesHotspotMetrics() {
        // The assertion matches the scrape text literally, including the trailing comma before the
        // closing brace.
        assertThat(rest.getForObject("/actuator/prometheus", String.class))
                .contains("jvm_memory_bytes_used{area=\"heap\",}");
        assertThat(rest.getForEntity("/actuator/health", String.class).getStatusCodeValue()).isEqualTo(200);
    }

}
