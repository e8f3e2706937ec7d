/*
 * Small replacement for WSIF (com.ibm.wsif), which no registry serves: only the members
 * this project calls. WSDL is read with wsdl4j and SOAP ports are called with Apache SOAP.
 */
package com.ibm.wsif;

import java.util.Hashtable;

/**
 * The named parts of an input, output or fault message.
 */
public class WSIFMessage {
    private final Hashtable parts = new Hashtable();

    public void setPart(String name, WSIFPart part) {
        parts.put(name, part);
    }

    public WSIFPart getPart(String name) {
        return (WSIFPart) parts.get(name);
    }
}
