package melmedex.trading.ejb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface PutOrderHome extends EJBHome {
    PutOrder create() throws CreateException, RemoteException;

    PutOrder findByPrimaryKey(Integer putID) throws FinderException, RemoteException;

    /** Put orders of this stock and number of shares asking at most this price. */
    Collection findMatches(String stock, int shares, int price) throws FinderException, RemoteException;

    Collection findBySellerID(int sellerID) throws FinderException, RemoteException;
}
