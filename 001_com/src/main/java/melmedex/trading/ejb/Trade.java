/*
 * Remote client view of a trade entity, with one remote call per field read or write. The trade
 * joins a seller and a buyer and records the stock, share count and price it settled at.
 */
package melmedex.trading.ejb;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * A completed trade between a seller and a buyer.
 */
public interface Trade extends EJBObject {
    int getSellerID() throws RemoteException;
    void setSellerID(int sellerID) throws RemoteException;
    int getBuyerID() throws RemoteException;
    void setBuyerID(int buyerID) throws RemoteException;
    /**
     * These order keys are plain ints, while the order beans use Integer keys, so callers convert
     * between the two forms.
     */
    int getPutID() throws RemoteException;
    void setPutID(int putID) throws RemoteException;
    int getBuyID() throws RemoteException;
    void setBuyID(int buyID) throws RemoteException;
    String getStock() throws RemoteException;
    void setStock(String stock) throws RemoteException;
    int getShares() throws RemoteException;
    void setShares(int shares) throws RemoteException;
    int getPrice() throws RemoteException;
    void setPrice(int price) throws RemoteException;
    void setTransTime(Date transTime) throws RemoteException;
}
