/*
 * Small replacement for WSIF (com.ibm.wsif), which no registry serves: only the members
 * this project calls. WSDL is read with wsdl4j and SOAP ports are called with Apache SOAP.
 */
package com.ibm.wsif;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;

/**
 * Gives the ports of one WSDL service that implement one port type.
 */
public class WSIFDynamicPortFactory {
    private final Service service;
    private final PortType portType;

    public WSIFDynamicPortFactory(Definition definition, Service service, PortType portType) {
        this.service = service;
        this.portType = portType;
    }

    public WSIFPort getPort(String portName) throws WSIFException {
        Port port = service.getPort(portName);
        if (port == null) {
            throw new WSIFException("Port " + portName + " is not in service " + service.getQName());
        }
        if (!port.getBinding().getPortType().getQName().equals(portType.getQName())) {
            throw new WSIFException("Port " + portName + " does not implement " + portType.getQName());
        }
        return new WSIFPort(port);
    }
}
