package melmedex.trading.ejb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface BuyOrderHome extends EJBHome {
    BuyOrder create() throws CreateException, RemoteException;

    BuyOrder findByPrimaryKey(Integer buyID) throws FinderException, RemoteException;

    /** Buy orders of this stock and number of shares offering at least this price. */
    Collection findMatches(String stock, int shares, int price) throws FinderException, RemoteException;

    Collection findByBuyerID(int buyerID) throws FinderException, RemoteException;
}
