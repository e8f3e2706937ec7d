package com.cyvezo.jws.chapter15;

import java.io.IOException;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.messaging.URLEndpoint;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

/**
 * Ta usługa sieciowa stanowi bramę pomiędzy przeglądarką a usługą
 * sieciową FileService.  Przeglądarka wysyła do usługi FileRetrieverServlet
 * żądanie HTTP GET określające argument FileName.  Servlet tworzy
 * komunikat usługi FileService z żądaniem zwrócenia informacji o pliku
 * w postaci komunikatu SOAP lub załączonego pliku.  Na podstawie
 * zawartości komunikatu odpowiedzi usługi FileService servlet
 * odsyła do przeglądarki, zależnie od danych, albo informację
 * o pliku, albo załączony plik.
 */
public class FileRetrieverServlet extends HttpServlet {

    /**
     * When true, sendRequestMsg prints every outgoing and incoming message to standard output.
     */
    private static final boolean DEBUG = true;

    /**
     * Adres usługi FileService; dla prostoty zakładamy, że usługa
     * nasłuchuje na porcie 8080 komputera lokalnego.
     */
    private static final String FILE_SERVICE_URL =
            "http://localhost:8080/jaxm/servlet/com.cyvezo.jws.chapter15.FileService";
    public URLEndpoint urlEndpoint =
            new URLEndpoint(FILE_SERVICE_URL);
    private static final String DEFAULT_TARGET = "/";
    /**
     * Shared by all requests. It is created once in init, which fails if it cannot be created,
     * and closed in destroy.
     */
    public SOAPConnection soapConnection = null;

    /**
     * Jedyne żądania jakie akceptuje FileRetrieverServlet to żądania GET.*/
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException {
        SOAPMessage outMsg = null;
        SOAPMessage reply = null;
        try {
            // Zapisz wyniki w tym strumieniu, który zostanie odesłany
            // do klienta.
            ServletOutputStream out = resp.getOutputStream();
            // Sprawdź, czy podano nazwę pliku.
            String fileName = req.getParameter("FileName");
            // An absent or empty parameter asks for the web application root, which FileService
            // answers with a directory listing.
            if (fileName == null || fileName.equals("")) {
                fileName = DEFAULT_TARGET;
            }
            System.out.println("FileRetrieverServlet otrzymał żądania pobrania " +
                    "pliku: " + fileName);
            reply = sendRequestMsg(fileName);
            SOAPEnvelope respEnv = reply.getSOAPPart().getEnvelope();
            SOAPHeader respHdr = respEnv.getHeader();
            SOAPBody respBody = respEnv.getBody();
            // Sprawdź, czy to jest listing katalogu.
            String responseType =
                    DocumentUtils.findValueOfChild(respHdr, "ResponseType");
            // The three ResponseType strings must match the ones FileService writes:
            // directoryListing, attachedFile and fault. A missing header value falls through to
            // the final error page.
            if (responseType != null &&
                    responseType.equals("directoryListing")) {
                // Wyślij z powrotem komunikat SOAP.
                resp.setContentType("text/xml");
                // The whole SOAP envelope, header included, goes to the browser as XML.
                reply.writeTo(out);
            } // Sprawdź, czy to jest plik załączony.
            else if ("attachedFile".equals(responseType)) {
                // Only the first attachment is sent and any further parts are ignored. The browser
                // receives the file bytes with the attachment's content type.
                Iterator i = reply.getAttachments();
                if (i.hasNext()) {
                    AttachmentPart ap = (AttachmentPart)i.next();
                    DataHandler dh = ap.getDataHandler();
                    resp.setContentType(dh.getContentType());
                    dh.writeTo(out);
                } else {
                    // Nie powinno nigdy do tego dojść.
                    renderErrorPage(out,
                            "Nie udało się zlokalizować załączonego pliku",
                            escapeHtml(fileName));
                }
            } // Obsłuż błąd.
            else if ("fault".equals(responseType)) {
                // Fault code and string come from the remote service, so they are escaped before
                // being placed in HTML.
                SOAPFault sf = respBody.getFault();
                resp.setContentType("text/html");
                renderErrorPage(out,
                        "<B>Code:</B> " + escapeHtml(sf.getFaultCode()),
                        "<B>Description:</B> " + escapeHtml(sf.getFaultString()));
            } // Odpowiedź nieznanego typu - wyświetl komunikat błędu
            // w postaci HTML.
            else {
                resp.setContentType("text/html");
                renderErrorPage(out,
                        "Serwer zwrócił uszkodzony komunikat odpowiedzi.",
                        "<B>Pobieranie pliku nie powiodło się:</B> " +
                        escapeHtml(fileName));
            }
        }
        catch (SOAPException se) {
            // Exceptions are logged and passed to the container, which answers with an error
            // status. Anything already written to the response stays.
            System.err.println("Wystąpił ogólny wyjątek SOAPException: ");
            se.printStackTrace();
            throw new ServletException(se);
        }
        catch (IOException ie) {
            System.err.println("Wystąpił wyjątek IOException " +
                    "podczas próby zapisu do SOAPMessage: ");
            ie.printStackTrace();
            throw new ServletException(ie);
        }
    }

    /**
     * Przygotuj się, aby przyjąć żądania doGet(); utwórz połączenie.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        try {
            SOAPConnectionFactory f =
                    SOAPConnectionFactory.newInstance();
            soapConnection = f.createConnection();
        }
        catch (SOAPException se) {
            System.err.println("Wystąpił ogólny wyjątek SOAPException: ");
            se.printStackTrace();
            throw new ServletException(se);
        }
    }

    /**
     * Zamyka połączenie utworzone w init().
     */
    public void destroy() {
        try {
            soapConnection.close();
        }
        catch (SOAPException se) {
            se.printStackTrace();
        }
    }

    /**
     * Formatuje w oknie przeglądarki komunikaty o błędzie.
     */
    public void renderErrorPage(ServletOutputStream out,
            String message, String details)
            throws IOException {
        // message and details are written without escaping, so callers must escape any text taken
        // from the request or the reply.
        out.println("<HTML>");
        out.println("Podczas obsługi żądania wystąpił błąd.<P>");
        out.println(message + "<P>");
        out.println(details + "<P>");
        out.println("</HTML>");
    }

    /**
     * Zamienia znaki specjalne HTML na encje, aby tekst pochodzący
     * z żądania nie był interpretowany przez przeglądarkę jako znaczniki.
     */
    private static String escapeHtml(String text) {
        // Each character is replaced at most once, so an existing entity is escaped again: "&lt;"
        // becomes "&amp;lt;". Null passes through unchanged.
        if (text == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Tworzy komunikat żądania do usługi FileService, wysyła go i
     * zwraca komunikat odpowiedzi.
     */
    public SOAPMessage sendRequestMsg(String targetDirOrFile)
            throws SOAPException, IOException {
        SOAPMessage msg =
                MessageFactory.newInstance().createMessage();
        SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
        SOAPHeader hdr = envelope.getHeader();
        SOAPBody body = envelope.getBody();
        SOAPHeaderElement cmdEl =
                hdr.addHeaderElement(envelope.createName("CmdName", "fs", "urn:FileService"));
        // FileService answers with fault code 100 unless CmdName holds exactly FileService. It
        // reads the target from the body element FileName.
        cmdEl.setMustUnderstand(true);
        cmdEl.addTextNode("FileService");
        SOAPElement fileNameEl =
                body.addBodyElement(envelope.createName("FileName"));
        fileNameEl.addTextNode(targetDirOrFile);
        // Must run after the last change and before writeTo and call, so the message's MIME
        // headers match its content.
        msg.saveChanges();
        if (DEBUG) {
            System.out.println("FileRetrieverServlet wysyła komunikat:");
            msg.writeTo(System.out);
            System.out.println("\n");
        }
        // Blocks until FileService replies at the fixed endpoint.
        SOAPMessage response = soapConnection.call(msg, urlEndpoint);
        if (DEBUG) {
            System.out.println("FileRetrieverServlet otrzymał komunikat odpowiedzi:");
            response.writeTo(System.out);
            System.out.println("\n");
        }
        return response;
    }
}
