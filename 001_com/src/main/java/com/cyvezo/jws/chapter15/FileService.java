/*
 * Answers SOAP request-response messages that name a file or directory of the web application.
 * onMessage checks the CmdName header and the FileName body value, then maps the name through the
 * servlet context's real path. It replies with a directory listing, with one file's details plus
 * the file as an attachment, or with a SOAP fault. Every reply built here carries a ResponseType
 * header whose text, directoryListing, attachedFile or fault, tells FileRetrieverServlet which
 * form it got. init must run before onMessage, since onMessage uses the message factory and
 * servlet context that init stores.
 */
package com.cyvezo.jws.chapter15;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

public class FileService extends JAXMServlet implements ReqRespListener {
    static final boolean DEBUG = true;
    /**
     * Created in init. If creation fails, the error is only logged and the field stays null.
     */
    MessageFactory messageFactory = null;
    private ServletContext servletContext = null;
    /**
     * Maps fault codes to their description text. It is filled once in the static block and only
     * read afterwards.
     */
    private static Hashtable errorCodes;

    static {
        errorCodes = new Hashtable();
        errorCodes.put("100",
                "Usługa FileService otrzymała niewłaściwe polecenie.");
        errorCodes.put("200",
                "Brakujący lub niewłaściwy znaczniki FileName.");
        errorCodes.put("300",
                "Wskazany plik nie istnieje.");
        errorCodes.put("400",
                "Nie można czytać pliku.");
    }

    public void init(ServletConfig config)
            throws ServletException {
        super.init(config);
        servletContext = config.getServletContext();
        try {
            messageFactory = MessageFactory.newInstance();
        }
        catch (SOAPException ex) {
            System.err.println("Usługa FileService przechwyciła wyjątek w " +
                    "trakcie tworzenia instancji " +
                    "MessageFactory:");
            ex.printStackTrace();
        }
    }

    /**
     * Marks the reply as a fault by writing fault into the ResponseType header element. It then
     * adds a SOAP fault whose code is keycode and whose string is the table text, a space and
     * cause; keycode 300 with cause a.txt gives the code-300 text followed by " a.txt". A key
     * missing from the table yields the text null.
     */
    public void renderFault(SOAPHeaderElement nameEl,
            SOAPBody body,
            String keycode,
            String cause)
            throws SOAPException {
        if (DEBUG) {
            System.err.println("Kod błędu: " + keycode);
            System.err.println("Opis błędu: " + errorCodes.get(keycode)
                    + " " + cause);
        }
        nameEl.addTextNode("fault");
        SOAPFault fault = body.addFault();
        fault.setFaultCode(keycode);
        fault.setFaultString(errorCodes.get(keycode)
                + " " + cause);
    }

    /**
     * Same fault with an empty cause, so the description ends with a trailing space.
     */
    public void renderFault(SOAPHeaderElement nameEl,
            SOAPBody body,
            String keycode)
            throws SOAPException {
        renderFault(nameEl, body, keycode, "");
    }

    /**
     * Compares canonical paths, so symbolic links and dot segments are resolved before the check.
     * It reports whether the target equals or lies below WEB-INF or META-INF, ignoring case.
     * Appending the separator before the prefix test keeps a sibling such as WEB-INF2 from
     * matching WEB-INF.
     */
    private boolean isInsideProtectedDir(File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        String[] protectedDirs = { "/WEB-INF", "/META-INF" };
        for (int i = 0; i < protectedDirs.length; i++) {
            String realDir = servletContext.getRealPath(protectedDirs[i]);
            // A directory with no real path, as when the application is not unpacked, is skipped
            // rather than treated as protected.
            if (realDir == null) continue;
            String basePath = new File(realDir).getCanonicalPath();
            if (targetPath.equalsIgnoreCase(basePath) ||
                    targetPath.toLowerCase().startsWith(
                            (basePath + File.separator).toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns right after the first failing check, in this order: command header, FileName value,
     * real path, protected directory, existence, readability. A SOAPException or IOException makes
     * the method return null instead of a reply, and so does a target that is neither a directory
     * nor a regular file.
     */
    public SOAPMessage onMessage(SOAPMessage msg) {
        SOAPMessage reply = null;
        try {
            if (DEBUG) {
                System.out.println("Usługa FileService otrzymała następujący komunikat w "
                        + "metodzie onMessage():");
                msg.writeTo(System.out);
                System.out.println("\n");
            }
            // Przygotuj komunikat zwrotny.
            reply = messageFactory.createMessage();
            SOAPPart retSOAPPart = reply.getSOAPPart();
            SOAPEnvelope retEnvelope = retSOAPPart.getEnvelope();
            SOAPHeader retHeader = retEnvelope.getHeader();
            SOAPBody retBody = retEnvelope.getBody();
            // Added before any check, so each fault and success reply carries the ResponseType
            // element.
            SOAPHeaderElement nameEl =
                    retHeader.addHeaderElement(retEnvelope.createName("ResponseType", "fs", "urn:FileService"));
            SOAPEnvelope incomingEnv = msg.getSOAPPart().getEnvelope();
            SOAPHeader incomingHdr = incomingEnv.getHeader();
            SOAPBody incomingBody = incomingEnv.getBody();
            // Sprawdź, czy komunikat jest poleceniem FileService.
            String cmdName =
                    DocumentUtils.findValueOfChild(incomingHdr, "CmdName");
            // Only the exact header text FileService is accepted; a missing header also gives
            // fault 100.
            if (cmdName == null || !cmdName.equals("FileService")) {
                renderFault(nameEl, retBody, "100");
                return reply;
            }
            String targetDirOrFile =
                    DocumentUtils.findValueOfChild(incomingBody, "FileName");
            // Any name containing .. is refused with fault 200 before path mapping, even inside
            // one name such as a..b. The protected-directory test below works on the resolved path
            // instead.
            if (targetDirOrFile == null || targetDirOrFile.indexOf("..") > -1) {
                renderFault(nameEl, retBody, "200");
                return reply;
            }
            // Przekształć wirtualną nazwę pliku w lokalną nazwę
            // w systemie plików serwera.
            String localPath = servletContext.getRealPath(targetDirOrFile);
            System.out.println("Opening local fileName: " + localPath);
            // Bez rozpakowanej aplikacji kontener nie zwraca lokalnej ścieżki.
            if (localPath == null) {
                // With no real path there is no local file to name, so the requested name itself
                // is the cause.
                renderFault(nameEl, retBody, "300", targetDirOrFile);
                return reply;
            }
            File targetFileOrDir = new File(localPath);
            // Katalogi WEB-INF i META-INF nie są udostępniane klientom.
            if (isInsideProtectedDir(targetFileOrDir)) {
                // Reported as code 200, the same as a bad name, not as a missing file.
                renderFault(nameEl, retBody, "200");
                return reply;
            }
            // Sprawdź, czy plik lub katalog istnieje.
            if (targetFileOrDir.exists() == false) {
                // From here on the cause is only the last path component from getName, not the
                // requested path.
                renderFault(nameEl, retBody, "300", targetFileOrDir.getName());
                return reply;
            }
            // Sprawdź, czy plik nadaje się do odczytu.
            if (targetFileOrDir.canRead() == false) {
                renderFault(nameEl, retBody, "400", targetFileOrDir.getName());
                return reply;
            }
            // Sprawdź, czy to jest katalog.
            if (targetFileOrDir.isDirectory()) {
                // Each directory entry becomes one File element under a single List body child, so
                // an empty directory yields an empty List.
                nameEl.addTextNode("directoryListing");
                SOAPElement wrapperEl = retBody.addChildElement("List");
                File[] files = targetFileOrDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    FileElement fe = new FileElement(files[i]);
                    fe.marshalFile(wrapperEl);
                }
            } // Jak nie jest katalogiem, powinien być zwykłym plikiem.  
            else if (targetFileOrDir.isFile()) {
                // The body carries the file's details and the attachment carries its bytes. The
                // attachment's content type comes from the FileDataSource, which derives it from
                // the file name.
                nameEl.addTextNode("attachedFile");
                FileElement fe = new FileElement(targetFileOrDir);
                fe.marshalFile(retBody);
                // Utwórz załącznik komunikatu.
                FileDataSource fds = new FileDataSource(targetFileOrDir);
                DataHandler dh = new DataHandler(fds);
                AttachmentPart ap = reply.createAttachmentPart(dh);
                ap.setContentType(dh.getContentType());
                // The file name also travels as a MIME header of the attachment part.
                ap.addMimeHeader("FileName", targetFileOrDir.getName());
                reply.addAttachmentPart(ap);
            } // Ani katalog, ani zwykły plik.
            else {
                // Neither a directory nor a regular file, so no reply message is sent back.
                return null;
            }
        }
        catch (SOAPException ex) {
            System.err.println("Wystąpił błąd usługi FileService w trakcie " +
                    "obsługi lub odpowiadania na " +
                    "komunikat");
            ex.printStackTrace();
            return null;
        }
        catch (IOException ex) {
            System.err.println("Wyjątek IOException w usłudze FileService " +
                    "podczas próby zapisu " +
                    "SOAPMessage: ");
            ex.printStackTrace();
            return null;
        }
        return reply;
    }
}
