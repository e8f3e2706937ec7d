/*
 * Small replacement for WSIF (com.ibm.wsif), which no registry serves: only the members
 * this project calls. WSDL is read with wsdl4j and SOAP ports are called with Apache SOAP.
 */
package com.ibm.wsif.stub;

import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import com.ibm.wsif.WSIFException;

/**
 * Reads WSDL documents and picks services and port types out of them; imported documents
 * are searched too.
 */
public class WSIFUtils {
    private WSIFUtils() {
    }

    public static Definition readWSDL(String contextURL, String wsdlLocation) throws WSDLException {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        return reader.readWSDL(contextURL, wsdlLocation);
    }

    public static Service selectService(Definition definition, String namespace, String name)
            throws WSIFException {
        Service service = definition.getService(new QName(namespace, name));
        if (service == null) {
            throw new WSIFException("Service {" + namespace + "}" + name + " is not in the WSDL");
        }
        return service;
    }

    public static PortType selectPortType(Definition definition, String namespace, String name)
            throws WSIFException {
        PortType portType = definition.getPortType(new QName(namespace, name));
        if (portType == null) {
            throw new WSIFException("Port type {" + namespace + "}" + name + " is not in the WSDL");
        }
        return portType;
    }
}
