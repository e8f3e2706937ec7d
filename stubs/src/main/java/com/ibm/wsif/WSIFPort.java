/*
 * Small replacement for WSIF (com.ibm.wsif), which no registry serves: only the members
 * this project calls. WSDL is read with wsdl4j and SOAP ports are called with Apache SOAP.
 */
package com.ibm.wsif;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.wsdl.BindingOperation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * One WSDL port with a SOAP binding: its operations are called with Apache SOAP at the
 * port's soap:address, in the namespace of the operation's soap:body.
 */
public class WSIFPort {
    private final Port port;

    WSIFPort(Port port) {
        this.port = port;
    }

    public WSIFMessage createInputMessage() {
        return new WSIFMessage();
    }

    public WSIFMessage createOutputMessage() {
        return new WSIFMessage();
    }

    public WSIFMessage createFaultMessage() {
        return new WSIFMessage();
    }

    /**
     * Sends the parts of input in the order the WSDL gives them. The result is put in output
     * as part "return"; a SOAP fault fills fault with faultcode and faultstring and gives false.
     */
    public boolean executeRequestResponseOperation(String operationName, WSIFMessage input,
            WSIFMessage output, WSIFMessage fault) throws Exception {
        BindingOperation operation = port.getBinding().getBindingOperation(operationName, null, null);
        if (operation == null) {
            throw new WSIFException("Operation " + operationName + " is not in port " + port.getName());
        }
        SOAPAddress address = (SOAPAddress) find(port.getExtensibilityElements(), SOAPAddress.class);
        SOAPBody body = (SOAPBody) find(operation.getBindingInput().getExtensibilityElements(), SOAPBody.class);
        if (address == null || body == null) {
            throw new WSIFException("Port " + port.getName() + " has no SOAP binding");
        }
        SOAPOperation soapOperation = (SOAPOperation) find(operation.getExtensibilityElements(), SOAPOperation.class);
        String soapAction = soapOperation == null || soapOperation.getSoapActionURI() == null
                ? "" : soapOperation.getSoapActionURI();
        List encodings = body.getEncodingStyles();

        Call call = new Call();
        call.setTargetObjectURI(body.getNamespaceURI());
        call.setMethodName(operationName);
        call.setEncodingStyleURI(encodings == null || encodings.isEmpty()
                ? Constants.NS_URI_SOAP_ENC : (String) encodings.get(0));
        Vector params = new Vector();
        Iterator parts = operation.getOperation().getInput().getMessage().getOrderedParts(null).iterator();
        while (parts.hasNext()) {
            String name = ((Part) parts.next()).getName();
            WSIFPart part = input.getPart(name);
            if (part != null) {
                params.addElement(new Parameter(name, part.getJavaType(), part.getJavaValue(), null));
            }
        }
        call.setParams(params);

        Response response = call.invoke(new URL(address.getLocationURI()), soapAction);
        if (response.generatedFault()) {
            Fault soapFault = response.getFault();
            fault.setPart("faultcode", new WSIFJavaPart(String.class, soapFault.getFaultCode()));
            fault.setPart("faultstring", new WSIFJavaPart(String.class, soapFault.getFaultString()));
            return false;
        }
        Parameter result = response.getReturnValue();
        if (result != null) {
            output.setPart("return", new WSIFJavaPart(result.getType(), result.getValue()));
        }
        return true;
    }

    private static Object find(List elements, Class type) {
        for (Iterator i = elements.iterator(); i.hasNext();) {
            Object element = i.next();
            if (type.isInstance(element)) {
                return element;
            }
        }
        return null;
    }
}
