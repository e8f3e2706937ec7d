package localhost_8080.wsif.TimeServer;

import java.rmi.RemoteException;

import javax.wsdl.Definition;

import com.ibm.wsif.WSIFDynamicPortFactory;
import com.ibm.wsif.WSIFJavaPart;
import com.ibm.wsif.WSIFMessage;
import com.ibm.wsif.stub.WSIFStub;
import com.ibm.wsif.stub.WSIFUtils;

/**
 * Static stub of TimeServicePortType: each method runs its operation on the port that
 * selectPort picked from the TimeService of the WSDL.
 */
public class TimeServicePortTypeStub extends WSIFStub implements TimeServicePortType {
    public final static String DEFAULT_WSDL = "http://localhost:8080/wsif/TimeServer.wsdl";

    /**
     * @param contextURL the URL that wsdlLocation is relative to, or null
     * @param wsdlLocation the WSDL document, or null for DEFAULT_WSDL
     */
    public TimeServicePortTypeStub(String contextURL, String wsdlLocation) throws Exception {
        Definition def = WSIFUtils.readWSDL(contextURL,
                wsdlLocation == null ? DEFAULT_WSDL : wsdlLocation);
        portFactory = new WSIFDynamicPortFactory(def,
                WSIFUtils.selectService(def, "http://localhost:8080/wsif/TimeServer", "TimeService"),
                WSIFUtils.selectPortType(def, "http://localhost:8080/wsif/TimeServer-interface",
                        "TimeServicePortType"));
    }

    public long synchronizeTime() throws RemoteException {
        return ((Long) invoke("synchronizeTime", port.createInputMessage())).longValue();
    }

    public String getTimeAtCity(String in0) throws RemoteException {
        WSIFMessage in = port.createInputMessage();
        in.setPart("zoneName", new WSIFJavaPart(String.class, in0));
        return (String) invoke("getTimeAtCity", in);
    }
}
