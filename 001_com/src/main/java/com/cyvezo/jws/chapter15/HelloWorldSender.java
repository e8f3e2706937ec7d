/*
 * Command-line client that sends one SOAP message to the URL given as its only argument and prints
 * both the request and the reply. It opens a SOAP connection and builds a message whose only
 * content is one mustUnderstand header element in the hw namespace. It then sends the message with
 * a blocking call and closes the connection.
 */
package com.cyvezo.jws.chapter15;

import java.io.IOException;

import javax.xml.messaging.URLEndpoint;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

/**
 * Przykład klienta wysyłającego komunikat JAXM w technologii
 * Java.
 */

public class HelloWorldSender {

    /**
     * Wykonuje następujące operacje w trakcie wysyłania komunikatu:
     *  <OL>
     *    <LI>Otwiera połączenie do usługi sieciowej - JAXM.</LI>
     *    <LI>Tworzy komunikat sieciowy.</LI>
     *    <LI>Wysyła komunikat.</LI>
     *    <LI>Odbiera komunikat odpowiedzi.</LI>
     *    <LI>Zamyka połączenie.</LI>
     *  </OL>
     */
    public static void main(String args[]) {
        URLEndpoint endpoint = null;
        // Exactly one argument is required. With none or several, it prints the usage line and
        // exits with status 0.
        if (args.length == 1) {
            endpoint = new URLEndpoint(args[0]);
        } else {
            System.err.println("Polecenie: " +
                    "java HelloWorldSender targetURL");
            System.exit(0);
        }

        try {
            System.out.println("Otwieranie połączenia...");
            SOAPConnectionFactory factory =
                    SOAPConnectionFactory.newInstance();
            SOAPConnection connection = factory.createConnection();

            System.out.println("Tworzenie komunikatu...");
            SOAPMessage message =
                    MessageFactory.newInstance().createMessage();
            SOAPPart sp = message.getSOAPPart();

            SOAPEnvelope envelope = sp.getEnvelope();
            SOAPHeader header = envelope.getHeader();

            SOAPHeaderElement questionElement =
                    header.addHeaderElement(envelope.createName("Question", "hw", "urn:HelloWorld"));
            // Under SOAP rules, a receiver that does not process a mustUnderstand header must
            // answer with a fault rather than ignore it.
            questionElement.setMustUnderstand(true);
            questionElement.addTextNode("Puk, puk?");

            // Saves the changes before the message is printed or sent, so its serialized form
            // includes the header just added.
            message.saveChanges();

            System.out.println("HelloWorldSender wysyła następujący komunikat:");
            // A failure to print is only logged and does not stop the send.
            try {
                message.writeTo(System.out);
            } catch (IOException ex) {
                System.err.println("Wyjątek IOException przy próbie zapisu SOAPMessage " +
                        "do urządzenia System.out: ");
                ex.printStackTrace();
            }
            System.out.println("\nNa adres URL: ");
            System.out.println(endpoint.getURL() + "\n");

            // Blocks until the endpoint answers. A failure throws SOAPException, which goes
            // straight to the outer handler.
            SOAPMessage response = connection.call(message, endpoint);

            System.out.println("Aplikacja HelloWorldSender otrzymała następujący " +
                    "komunikat odpowiedzi:");
            try {
                response.writeTo(System.out);
                System.out.println("\n");
            } catch (IOException ex) {
                System.err.println("Wyjątek IOException przy próbie zapisu SOAPMessage " +
                        "do urządzenia System.out: ");
                ex.printStackTrace();
            }

            connection.close();
            System.out.println("Połączenie zamknięte.");
        } catch (SOAPException ex) {
            System.err.println("Wystąpił ogólny wyjątek SOAPException: ");
            ex.printStackTrace();
        }

        // Printed whether or not a SOAPException occurred.
        System.out.println("Gotowe.");
    }

}
