/*
 * Small replacement for WSIF (com.ibm.wsif), which no registry serves: only the members
 * this project calls. WSDL is read with wsdl4j and SOAP ports are called with Apache SOAP.
 */
package com.ibm.wsif.stub;

import java.rmi.RemoteException;

import com.ibm.wsif.WSIFDynamicPortFactory;
import com.ibm.wsif.WSIFException;
import com.ibm.wsif.WSIFMessage;
import com.ibm.wsif.WSIFPart;
import com.ibm.wsif.WSIFPort;

/**
 * Base of static stubs: the subclass gives the port factory of its WSDL service, a client
 * picks the port by name, and each stub method runs its operation on that port.
 */
public abstract class WSIFStub {
    protected WSIFDynamicPortFactory portFactory;
    protected WSIFPort port;

    public void selectPort(String portName) throws WSIFException {
        port = portFactory.getPort(portName);
    }

    /**
     * Runs the operation on the selected port and gives the output part "return".
     */
    protected Object invoke(String operationName, WSIFMessage input) throws RemoteException {
        WSIFMessage output = port.createOutputMessage();
        WSIFMessage fault = port.createFaultMessage();
        try {
            if (!port.executeRequestResponseOperation(operationName, input, output, fault)) {
                throw new RemoteException(operationName + ": "
                        + fault.getPart("faultstring").getJavaValue());
            }
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(operationName, e);
        }
        WSIFPart result = output.getPart("return");
        return result == null ? null : result.getJavaValue();
    }
}
