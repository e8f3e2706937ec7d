/*
 * Drives a SOAP RPC session against the urn:Trading service with the Apache SOAP client. login
 * returns a session ID, which is then passed to put and buy and finally to logout. Each step
 * builds a fresh Call with SOAP encoding, fills a Vector of named Parameters and invokes it on the
 * same router URL. It then either prints the return value or prints the fault and exits, so a
 * fault at any step stops all later calls. put and buy share one mapping registry so that their
 * TradeResult responses can be deserialized as beans.
 */
import java.net.URL;
import java.util.Vector;

import melmedex.trading.ejb.TradeResult;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.util.xml.QName;

public class StockClient {
  public static void main(String[] args) {

    try {
      URL url = new URL("http://localhost:8000/soap/servlet/rpcrouter");
      // Stays null unless login succeeds; the fault branch exits, so put, buy and logout only run
      // after a login has returned.
      String uniqueID = null;

      // Stwórz i wykonaj wywołanie metody login.
      Call call = new Call();
      call.setTargetObjectURI("urn:Trading");
      call.setMethodName("login");
      call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);

      Vector params = new Vector();
      params.addElement(
            new Parameter("userID", String.class, "demo_user", null));
      params.addElement(
            new Parameter("password", String.class, "secret", null));
      call.setParams(params);

      // The empty second argument is the SOAPAction value sent with the request.
      Response resp = call.invoke(url, "");

      // Sprawdź, czy nie wystąpił wyjątek
      if(!resp.generatedFault()){
        Parameter ret = resp.getReturnValue();
        // The login result is cast to String; any other type throws ClassCastException, which the
        // final catch reports.
        uniqueID = (String)ret.getValue();
        System.out.println("Your login ID is: " + uniqueID);
      }else{
        Fault fault = resp.getFault();
        System.err.println("Generated fault:");
        System.err.println ("  Fault code    = " + fault.getFaultCode ());
        System.err.println ("  Fault string  = " + fault.getFaultString ());
        System.exit(0);
      }

      // Przygotuj sposób serializacji/deserializacji
      BeanSerializer serializer = new BeanSerializer();
      SOAPMappingRegistry smr = new SOAPMappingRegistry();
      // Registers BeanSerializer as both serializer and deserializer for the traderesult type in
      // the urn:stocktrading namespace and maps it to TradeResult; without this the put and buy
      // responses could not be turned into TradeResult objects.
      smr.mapTypes (Constants.NS_URI_SOAP_ENC,
                    new QName("urn:stocktrading", "traderesult"),
                    TradeResult.class, serializer, serializer);

      // Stwórz i wykonaj wywołanie metody put.
      call = new Call();
      call.setTargetObjectURI("urn:Trading");
      call.setMethodName("put");
      call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
      // login and logout keep the default registry; only put and buy return TradeResult.
      call.setSOAPMappingRegistry(smr);

      // Utwórz parametry
      params = new Vector();
      params.addElement(
            new Parameter("uniqueID", String.class, uniqueID, null));
      params.addElement(
            new Parameter("stock", String.class, "SUNW", null));
      params.addElement(
            new Parameter("shares", Integer.class, new Integer(1000), null));
      params.addElement(
            new Parameter("price", Integer.class, new Integer(2000), null));
      call.setParams(params);

      // Wyślij żądanie i odbierz odpowiedź
      resp = call.invoke(url, "");

      // Sprawdź, czy nie wystąpił wyjątek
      if (!resp.generatedFault ()) {
        Parameter ret = resp.getReturnValue ();
        TradeResult value = (TradeResult)ret.getValue();
        // The printed text comes from TradeResult's toString.
        System.out.println(value);
      } else {
        Fault fault = resp.getFault ();
        System.err.println ("Generated fault:");
        System.err.println ("  Fault code    = " + fault.getFaultCode ());
        System.err.println ("  Fault string  = " + fault.getFaultString ());
        System.exit(0);
      }

      // Format call.
      call = new Call();
      call.setTargetObjectURI("urn:Trading");
      call.setMethodName("buy");
      call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
      call.setSOAPMappingRegistry(smr);

      // Utwórz parametry
      params = new Vector();
      params.addElement(
            new Parameter("uniqueID", String.class, uniqueID, null));
      params.addElement(
            new Parameter("stock", String.class, "SUNW", null));
      params.addElement(
            new Parameter("shares", Integer.class, new Integer(1000), null));
      params.addElement(
            new Parameter("price", Integer.class, new Integer(2200), null));
      call.setParams(params);

      // Wyślij żądanie i odbierz odpowiedź
      resp = call.invoke(url, "");

      // Sprawdź, czy nie wystąpił wyjątek
      if (!resp.generatedFault ()) {
        Parameter ret = resp.getReturnValue ();
        TradeResult value = (TradeResult)ret.getValue();
        System.out.println(value);
      } else {
        Fault fault = resp.getFault ();
        System.err.println ("Generated fault:");
        System.err.println ("  Fault code    = " + fault.getFaultCode ());
        System.err.println ("  Fault string  = " + fault.getFaultString ());
        System.exit(0);
      }

      // Stwórz i wykonaj wywołanie metody logout
      call = new Call();
      call.setTargetObjectURI("urn:Trading");
      call.setMethodName("logout");
      call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);

      // Dodaj parametry
      params = new Vector();
      params.addElement(
            new Parameter("uniqueID", String.class, uniqueID, null));
      // logout sends only the session ID, and its return value is never read.
      call.setParams(params);

      // Wyślij żądanie i odbierz odpowiedź
      resp = call.invoke(url, "");

      // Sprawdź, czy nie wystąpił wyjątek
      if (!resp.generatedFault ()) {
        System.out.println("You have logged out successfully.");
      } else {
        Fault fault = resp.getFault ();
        System.err.println ("Generated fault:");
        System.err.println ("  Fault code    = " + fault.getFaultCode ());
        System.err.println ("  Fault string  = " + fault.getFaultString ());
        System.exit(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
