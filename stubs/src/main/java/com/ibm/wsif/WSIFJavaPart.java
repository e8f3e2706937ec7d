/*
 * Small replacement for WSIF (com.ibm.wsif), which no registry serves: only the members
 * this project calls. WSDL is read with wsdl4j and SOAP ports are called with Apache SOAP.
 */
package com.ibm.wsif;

/**
 * A message part that holds a Java object of a given type.
 */
public class WSIFJavaPart implements WSIFPart {
    private final Class type;
    private final Object value;

    public WSIFJavaPart(Class type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Class getJavaType() {
        return type;
    }

    public Object getJavaValue() {
        return value;
    }
}
