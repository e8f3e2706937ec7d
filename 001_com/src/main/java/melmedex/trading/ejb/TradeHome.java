package melmedex.trading.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface TradeHome extends EJBHome {
    Trade create() throws CreateException, RemoteException;

    Trade findByPrimaryKey(Integer tradeID) throws FinderException, RemoteException;

    /** The trade that completed this put order. */
    Trade findByPutID(int putID) throws FinderException, RemoteException;

    /** The trade that completed this buy order. */
    Trade findByBuyID(int buyID) throws FinderException, RemoteException;
}
