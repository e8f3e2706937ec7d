/*
 * Small replacement for the JAXM API (javax.xml.messaging), which no registry serves:
 * only the members this project calls. SAAJ's SOAPConnection.call accepts it as an
 * endpoint by its class name and reads getURL().
 */
package javax.xml.messaging;

/**
 * The address of a service that is reached directly at a URL.
 */
public class URLEndpoint {
    private final String url;

    public URLEndpoint(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
