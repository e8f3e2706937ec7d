/*
 * Remote time-service contract: synchronizeTime() returns a long, getTimeAtCity() a string.
 */
package localhost_8080.wsif.TimeServer;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TimeServicePortType extends Remote {
    public long synchronizeTime() throws RemoteException;

    public java.lang.String getTimeAtCity( String in0) throws RemoteException;
}
