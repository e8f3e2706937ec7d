/*
 * Runs each TimeServer client in its own JVM through Run and checks what it prints, so every test
 * needs the web app running on localhost:8080. Times are checked by assertNow, which takes the
 * digits after a fixed prefix and requires them to be within one minute of this machine's clock.
 * Zone answers are checked by a word from the zone's long name. Usage and error paths are checked
 * by their messages, and for the WSIF client also by the absence of any result line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The clients of urn:TimeServer against the running web app, each run as its README command.
 */
public class TimeClientsIT {
    private static final String TIME_CLIENT = "com.cyvezo.jws.chapter18.TimeServerClient";
    private static final String WSIF_CLIENT = "com.cyvezo.jws.chapter18.WsifTimeServerClient";
    private static final String STUB_CLIENT = "localhost_8080.wsif.TimeServer.StubTimeServerClient";

    /** The server's time as printed, checked against this machine's clock. */
    private static void assertNow(String out, String prefix) {
        // Pattern.quote keeps characters in the prefix such as "(", ")" and "=" literal, and the
        // prefixes below contain them.
        Matcher m = Pattern.compile(Pattern.quote(prefix) + "(\\d+)").matcher(out);
        assertTrue(out, m.find());
        // The window is strictly under 60000 ms: a printed 1000 against a local 60999 passes, but
        // 1000 against 61000 fails.
        assertTrue(out, Math.abs(Long.parseLong(m.group(1)) - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void sendSoapPostsReadmeRequest() throws Exception {
        // TimeRequest.xml is a relative path, resolved in the child JVM's working directory, which
        // Run sets to the current directory.
        String out = Run.java("SendSoap", "http://localhost:8080/soap/servlet/rpcrouter", "TimeRequest.xml");
        assertTrue(out, out.contains("<ns1:getTimeAtCityResponse"));
        assertTrue(out, out.contains("Central European"));
    }

    @Test
    public void timeServerClientCallsBothOperations() throws Exception {
        assertNow(Run.java(TIME_CLIENT), "Return value for synchronizeTime() is: ");
        // America/Vancouver must come back with a Pacific zone name.
        String out = Run.java(TIME_CLIENT, "America/Vancouver");
        assertTrue(out, out.contains("Return value for getTimeAtCity() is: ")
                && out.contains("Pacific"));
        // Two arguments are one more than the client accepts, so it prints its usage line.
        out = Run.java(TIME_CLIENT, "a", "b");
        assertTrue(out, out.startsWith("Usage: java " + TIME_CLIENT + " [zoneName]"));
    }

    @Test
    public void wsifClientCallsThroughSelectedPort() throws Exception {
        // The first argument names the WSDL port that the call goes through.
        assertNow(Run.java(WSIF_CLIENT, "TimeServiceSOAPPort"), "Return value for synchronizeTime() is: ");
        String out = Run.java(WSIF_CLIENT, "TimeServiceSOAPPort", "Asia/Tokyo");
        assertTrue(out, out.contains("Return value for getTimeAtCity() is: ")
                && out.contains("Japan Standard Time"));
        // An unknown port name must raise a WSIFException before any operation returns a value.
        out = Run.java(WSIF_CLIENT, "NoSuchPort");
        assertTrue(out, out.contains("WSIFException: Port NoSuchPort"));
        assertFalse(out, out.contains("Return value"));
    }

    @Test
    public void stubClientCallsBothOperations() throws Exception {
        // With no arguments the stub client calls through port TimeServiceSOAPPort and asks about
        // Africa/Nairobi, as the expected lines show.
        String out = Run.java(STUB_CLIENT);
        assertNow(out, "Results of port TimeServiceSOAPPort calling synchronizeTime()=");
        assertTrue(out, out.contains("calling getTimeAtCity(\"Africa/Nairobi\")=")
                && out.contains("East Africa Time"));
        out = Run.java(STUB_CLIENT, "TimeServiceSOAPPort", "America/Vancouver");
        assertNow(out, "Results of port TimeServiceSOAPPort calling synchronizeTime()=");
        assertTrue(out, out.contains("calling getTimeAtCity(\"America/Vancouver\")=")
                && out.contains("Pacific"));
        // Splitting on the marker yields one more piece than there are markers, for example "a
        // Results of port b Results of port c" gives 3 pieces, so 2 means exactly two result
        // lines.
        assertEquals(2, out.split("Results of port").length - 1);
    }
}
