/*
 * Small replacement for WSIF (com.ibm.wsif), which no registry serves: only the members
 * this project calls. WSDL is read with wsdl4j and SOAP ports are called with Apache SOAP.
 */
package com.ibm.wsif;

/**
 * A WSDL document, service, port or operation that cannot be used as asked.
 */
public class WSIFException extends Exception {
    public WSIFException(String message) {
        super(message);
    }
}
