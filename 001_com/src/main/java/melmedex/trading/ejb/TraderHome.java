/*
 * Finds traders by their Integer key or by userID; this home offers no create method.
 */
package melmedex.trading.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface TraderHome extends EJBHome {
    Trader findByPrimaryKey(Integer traderID) throws FinderException, RemoteException;

    Trader findByUserID(String userID) throws FinderException, RemoteException;
}
