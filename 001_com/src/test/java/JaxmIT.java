/*
 * Integration checks against a web app already serving on localhost:8080. The sender test starts
 * HelloWorldSender in a separate JVM through Run, and the file tests call FileRetrieverServlet
 * over HTTP through the get and body helpers. Because get asserts status 200 before any body is
 * read, error pages must also arrive as 200 with the error written into the HTML. The last test
 * builds FileService outside any container and hands it proxies whose every ServletContext method
 * returns null.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;

import com.cyvezo.jws.chapter15.FileService;

import org.junit.Test;

/**
 * The JAXM servlets of the running web app: HelloWorldReceiver through HelloWorldSender,
 * and FileService through FileRetrieverServlet, as a browser asks it.
 */
public class JaxmIT {
    /**
     * FileName is appended to the query string without URL encoding, so names such as
     * "/wsif/../WEB-INF/web.xml" reach the servlet exactly as written.
     */
    private static final String RETRIEVER =
            "http://localhost:8080/jaxm/servlet/com.cyvezo.jws.chapter15.FileRetrieverServlet?FileName=";

    @Test
    public void helloWorldSenderGetsGreeting() throws Exception {
        String out = Run.java("com.cyvezo.jws.chapter15.HelloWorldSender",
                "http://localhost:8080/jaxm/servlet/com.cyvezo.jws.chapter15.HelloWorldReceiver");
        // Uses contains rather than equals, so any other text the sender prints around the reply
        // element does not matter.
        assertTrue(out, out.contains("<Response>Witaj!!!</Response>"));
        // With no target URL the sender prints only its usage line, which is compared exactly,
        // including the trailing newline.
        out = Run.java("com.cyvezo.jws.chapter15.HelloWorldSender");
        assertEquals("Polecenie: java HelloWorldSender targetURL\n", out);
    }

    private static HttpURLConnection get(String fileName) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RETRIEVER + fileName).openConnection();
        // Any status other than 200 fails at once; the refused names below are expected to come
        // back as 200 pages that carry their own error code.
        assertEquals(200, c.getResponseCode());
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void directoryGivesListing() throws Exception {
        // Asking for "/" must return an XML directory listing that includes the wsif folder.
        HttpURLConnection c = get("/");
        assertEquals("text/xml", c.getContentType());
        String xml = body(c);
        assertTrue(xml, xml.contains("directoryListing</"));
        assertTrue(xml, xml.contains("<File><Name>wsif</Name>"));
    }

    @Test
    public void fileGivesItsBytes() throws Exception {
        HttpURLConnection c = get("/wsif/TimeServer.wsdl");
        assertEquals("text/xml", c.getContentType());
        try (InputStream in = c.getInputStream()) {
            // The served bytes must equal the WSDL in the module's webapp sources, read through a
            // relative path, so the test has to run with the module root as its working directory.
            assertArrayEquals(Files.readAllBytes(Paths.get("src/main/webapp/wsif/TimeServer.wsdl")),
                    in.readAllBytes());
        }
    }

    @Test
    public void refusedNamesGiveErrorPage() throws Exception {
        // A missing file gives code 300 on the page and repeats the file name.
        String html = body(get("/no-such-file.txt"));
        assertTrue(html, html.contains("<B>Code:</B> 300<P>") && html.contains("no-such-file.txt"));
        // Each path into WEB-INF (through "..", directly, or with lower-case letters) gives code
        // 200 on the error page instead of the file.
        html = body(get("/wsif/../WEB-INF/web.xml"));
        assertTrue(html, html.contains("<B>Code:</B> 200<P>"));
        html = body(get("/WEB-INF/web.xml"));
        assertTrue(html, html.contains("<B>Code:</B> 200<P>"));
        html = body(get("/web-inf/web.xml"));
        assertTrue(html, html.contains("<B>Code:</B> 200<P>"));
    }

    /** Deployed from an unexpanded archive, the container gives no real path for the name. */
    @Test
    public void noRealPathGivesFault() throws Exception {
        // Every ServletContext call answers null, which stands for a container that cannot give a
        // real path.
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ServletContext.class }, (proxy, method, args) -> null);
        FileService service = new FileService();
        // Every ServletConfig call returns that context, so init receives it whichever config
        // method it calls.
        service.init((ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ServletConfig.class }, (proxy, method, args) -> context));
        SOAPMessage msg = MessageFactory.newInstance().createMessage();
        SOAPEnvelope env = msg.getSOAPPart().getEnvelope();
        // The request carries a CmdName header element in the urn:FileService namespace with the
        // text FileService, plus a FileName body element naming the file.
        env.getHeader().addHeaderElement(env.createName("CmdName", "fs", "urn:FileService"))
                .addTextNode("FileService");
        env.getBody().addBodyElement(env.createName("FileName")).addTextNode("/wsif/TimeServer.wsdl");
        // The fault code is 300, the same code the servlet page shows for a missing file.
        assertEquals("300", service.onMessage(msg).getSOAPBody().getFault().getFaultCode());
    }
}
