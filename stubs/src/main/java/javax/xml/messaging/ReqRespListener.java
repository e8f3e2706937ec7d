/*
 * Small replacement for the JAXM API (javax.xml.messaging), which no registry serves:
 * only the members this project calls.
 */
package javax.xml.messaging;

import javax.xml.soap.SOAPMessage;

/**
 * A JAXM service that answers each message it receives with a reply message.
 */
public interface ReqRespListener {
    /**
     * @return the reply, or null when there is none
     */
    SOAPMessage onMessage(SOAPMessage message);
}
