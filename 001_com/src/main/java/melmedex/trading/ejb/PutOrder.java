/*
 * Remote client view of a put (sell) order entity. Each accessor is its own remote call that reads
 * or writes one persistent field. The order's key is not among these accessors, so clients get it
 * through the inherited getPrimaryKey.
 */
package melmedex.trading.ejb;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * An open order to sell shares.
 */
public interface PutOrder extends EJBObject {
    int getSellerID() throws RemoteException;
    void setSellerID(int sellerID) throws RemoteException;
    String getStock() throws RemoteException;
    void setStock(String stock) throws RemoteException;
    int getShares() throws RemoteException;
    void setShares(int shares) throws RemoteException;
    int getPrice() throws RemoteException;
    void setPrice(int price) throws RemoteException;
    Date getPutTime() throws RemoteException;
    void setPutTime(Date putTime) throws RemoteException;
}
