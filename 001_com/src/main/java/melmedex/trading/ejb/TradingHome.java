/*
 * Creates a Trading session for the trader whose userID and password are given.
 */
package melmedex.trading.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TradingHome extends EJBHome {
    Trading create(String userID, String password) throws CreateException, RemoteException;
}
