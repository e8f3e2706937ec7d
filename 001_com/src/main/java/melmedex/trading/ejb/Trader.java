/*
 * Remote view of a trader that exposes only its stored password.
 */
package melmedex.trading.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Trader extends EJBObject {
    String getPassword() throws RemoteException;
}
