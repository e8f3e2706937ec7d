/*
 * Small replacement for WSIF (com.ibm.wsif), which no registry serves: only the members
 * this project calls. WSDL is read with wsdl4j and SOAP ports are called with Apache SOAP.
 */
package com.ibm.wsif;

/**
 * One part of a WSIF message.
 */
public interface WSIFPart {
    Class getJavaType();

    Object getJavaValue();
}
