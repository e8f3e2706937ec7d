/*
 * Calls the same time service through WSIF: it reads the service's WSDL from a local URL and
 * invokes an operation on the port named by the first argument. With only the port name it calls
 * synchronizeTime; a second argument selects getTimeAtCity and supplies the zone name. The WSDL
 * definition, plus the service and port type chosen from it, feed a dynamic port factory. That
 * factory yields the port that creates the input, output and fault messages passed to the single
 * request-response call.
 */
package com.cyvezo.jws.chapter18;

import com.ibm.wsif.WSIFDynamicPortFactory;
import com.ibm.wsif.WSIFJavaPart;
import com.ibm.wsif.WSIFMessage;
import com.ibm.wsif.WSIFPart;
import com.ibm.wsif.WSIFPort;
import com.ibm.wsif.stub.WSIFUtils;

import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.Service;

public class WsifTimeServerClient {
    public static void main(String[] args) throws Exception {

        String operation = null;
        String zoneName = null;
        // args[0] is always the port name, so the operation depends on whether a zone name follows
        // it. A count of zero or above two prints usage and exits before args[0] is read.
        if(args.length==1) {
            operation = "synchronizeTime";
        }
        else if (args.length == 2) {
            operation = "getTimeAtCity";
            zoneName = args[1];
        }
        else {
            String className = WsifTimeServerClient.class.getName();
            System.err.println("Usage: java " + className + " portName [zoneName]");
            System.err.println("Eg: java " + className + " TimeServiceSOAPPort \t- Returns server system time as a long in units of millisec since epoch");
            System.err.println("    java " + className + " TimeServiceSOAPPort America/Vancouver \t- Returns server's perspective on current date and time in Vancouver as a string");
            System.exit(0);
        }
        String portName = args[0];
        System.out.println("Loading WSDL document");
        Definition target = WSIFUtils.readWSDL(null,
            "http://localhost:8080/wsif/TimeServer.wsdl");

        // Select a specific service
        Service service = WSIFUtils.selectService(target,
            "http://localhost:8080/wsif/TimeServer", "TimeService");

        // Select a specific port type
        PortType portType = WSIFUtils.selectPortType(target,
            "http://localhost:8080/wsif/TimeServer-interface",
            "TimeServicePortType");
        WSIFDynamicPortFactory portFactory;

        // The service and the port type are each matched by namespace and local name within the
        // loaded definition. The factory combines all three so that ports of that service can be
        // looked up by name.
        portFactory = new WSIFDynamicPortFactory(target, service, portType);

        System.out.println("Retrieving WSIFPort");
        WSIFPort port = portFactory.getPort(portName);
        // The port creates all three messages. The fault message is read only if the call reports
        // failure.
        WSIFMessage in = port.createInputMessage();
        WSIFMessage out = port.createOutputMessage();
        WSIFMessage fault = port.createFaultMessage();

        WSIFPart inputPart;
        if(operation.equals("getTimeAtCity")) {
            inputPart = new WSIFJavaPart(String.class, zoneName);
            in.setPart("zoneName",inputPart);            
        }
        // Only getTimeAtCity sets an input part; synchronizeTime sends an empty input message.
        // A SOAP fault fills the fault message instead of the "return" part of the output message.
        if (!port.executeRequestResponseOperation(operation, in, out, fault)) {
            System.err.println("Caught fault: ");
            System.err.println("Code:" + fault.getPart("faultcode").getJavaValue());
            System.err.println("Fault string: " + fault.getPart("faultstring").getJavaValue());
            return;
        }

        // The result is read from the "return" part of the output message.
        WSIFPart responsePart = out.getPart("return");

        System.out.println("Return value for " + operation + "() is: "+responsePart.getJavaValue());

        System.out.println("Done.");
    }

}
