package com.cyvezo.jws.chapter15;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

/**
 * Przykład usługi JAXM typu żądanie-odpowiedź w technologii
 * Java.
 * Ta usługa sieciowa: 1) otrzymuje komunikat HelloWorldSender 2) odpowiada na ten komunikat.
 */
public class HelloWorldReceiver extends JAXMServlet
        implements ReqRespListener {
    /**
     * Stays null if init cannot create it.
     */
    MessageFactory messageFactory = null;

    /**
     * Wykonuje następujące zadania służące do przyjmowania komunikatów:
     *  <OL>
     *    <LI>Tworzy instancję MessageFactory, dla technologii Java - z JAXM.</LI>
     *  </OL>
     */
    public void init(ServletConfig config)
            throws ServletException {
        super.init(config);
        try {
            messageFactory = MessageFactory.newInstance();
        }
        catch (SOAPException ex) {
            System.err.println("Podczas tworzenia instancji MessageFactory wystąpił błąd:");
            ex.printStackTrace();
        }
    }

    /**
     * Odbiera komunikat JAXM i:
     *  <OL>
     *    <LI>tworzy komunikat odpowiedzi JAXM.</LI>
     *    <LI>zwraca go nadawcy.</LI>
     *  </OL>
     *
     *@param message otrzymany komunikat JAXM
     */
    public SOAPMessage onMessage(SOAPMessage message) {
        // The incoming message is printed before the reply is built. If printing it fails, no
        // reply is returned.
        System.out.println("HelloWorldReceiver odebrał w onMessage() następujący " +
                "komunikat JAXM:");
        SOAPMessage reply = null;

        try {
            message.writeTo(System.out);
            System.out.println("\n");
            // Przygotuj komunikat odpowiedzi.
            reply = messageFactory.createMessage();
            SOAPPart soapPart = reply.getSOAPPart();
            SOAPEnvelope envelope = soapPart.getEnvelope();
            SOAPBody body = envelope.getBody();
            // The reply carries only a Response body element. Nothing in the incoming message is
            // read, so its headers are ignored.
            SOAPBodyElement bodyElement = body.addBodyElement(envelope.createName("Response"));
            bodyElement.addTextNode("Witaj!!!");
            // Must follow the last change so the printed and returned message matches its content.
            reply.saveChanges();
            // Pokaż komunikat w standardowym
            // strumieniu wyjściowym.
            System.out.println("HelloWorldReceiver odpowiada za pomocą następującego " +
                    "komunikatu JAXM:");
            reply.writeTo(System.out);
            System.out.println("\n");

        } catch (SOAPException ex) {
            System.err.println("Podczas przetwarzania lub wysyłania odpowiedzi " +
                    "na komunikat wystąpił błąd");
            ex.printStackTrace();
            // Returning null leaves the sender without a reply message.
            return null;
        } catch (IOException ex) {
            System.err.println("Podczas zapisu SOAPMessage do System.out " +
                    "wystąpił wyjątek IOException: ");
            ex.printStackTrace();
            return null;
        }

        return reply;
    }

}
