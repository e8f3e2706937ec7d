/*
 * Calls a SOAP RPC time service through the Apache SOAP router at a fixed local URL, and picks the
 * operation from the argument count. With no arguments it calls synchronizeTime without
 * parameters. With one argument it calls getTimeAtCity and passes that argument as the zoneName
 * parameter. The call is built and invoked once, then either the return value or the fault code
 * and string is printed.
 */
package com.cyvezo.jws.chapter18;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.RPCMessage;
import org.apache.soap.rpc.Response;

public class TimeServerClient {

    public static void main(String[] args) throws Exception {
        URL url = new URL("http://localhost:8080/soap/servlet/rpcrouter");
        String operation = null;
        // The argument count alone picks the operation. Any count above one prints usage and
        // exits, so operation is never null after this block.
        if(args.length==0) {
            operation = "synchronizeTime";
        }
        else if (args.length == 1) {
            operation = "getTimeAtCity";
        }
        else {
            String className = TimeServerClient.class.getName();
            System.err.println("Usage: java " + className + " [zoneName]");
            System.err.println("Eg: java " + className + "\t- Returns server system time as a long in units of millisec since epoch");
            System.err.println("    java " + className + " America/Vancouver \t- Returns server's perspective on current date and time in Vancouver as a string");
            System.exit(0);
        }

        String encodingStyleURI = "http://schemas.xmlsoap.org/soap/encoding/";
        Call call = new Call();
        call.setTargetObjectURI("urn:TimeServer");
        // SOAP encoding is set for the whole call, so the String parameter below is given no
        // encoding of its own (null).
        call.setEncodingStyleURI(encodingStyleURI);

        Parameter ownGeneratedParam = null;
        String zoneName = null;
        if(operation.equals("getTimeAtCity")) {
            zoneName = args[0];
            Vector params = new Vector();
            ownGeneratedParam = new Parameter("zoneName", String.class,
                zoneName, null);
            params.addElement(ownGeneratedParam);
            call.setParams(params);
        }
        call.setMethodName(operation);

        Response resp = null;
        try {
            // The empty second argument is the SOAPAction value sent with the request. A transport
            // failure returns early without printing Done.
            resp = call.invoke(url, "");
        }
        catch (SOAPException se) {
            System.err.println("Caught SOAPException:");
            se.printStackTrace();
            return;
        }

        if (!resp.generatedFault()) {
            Parameter ret = resp.getReturnValue();
            Object returnValue = ret.getValue();
            System.out.println("Return value for " + operation +
                "() is: " + returnValue);
        }
        else {
            Fault fault = resp.getFault();
            System.err.println("Caught fault: ");
            System.err.println("Code:" + fault.getFaultCode());
            System.err.println("Fault string: " + fault.getFaultString());
        }
        System.out.println("Done.");
    }
}
