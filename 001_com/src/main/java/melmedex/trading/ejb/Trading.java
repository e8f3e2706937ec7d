/*
 * Remote session interface: orders are placed by stock, share count and price, and are then
 * addressed by their int IDs. Every call answers with a TradeResult, or an array of them, whose
 * status code tells the outcome.
 */
package melmedex.trading.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of a trading session, bound to one trader at create.
 */
public interface Trading extends EJBObject {
    TradeResult put(String stock, int shares, int price) throws RemoteException;

    TradeResult buy(String stock, int shares, int price) throws RemoteException;

    TradeResult getPutStatus(int putID) throws RemoteException;

    TradeResult getBuyStatus(int buyID) throws RemoteException;

    /**
     * Retracting answers with status 3 on success; TradingIT expects 4 or 5 for an order that is
     * unknown or already retracted.
     */
    TradeResult retractPut(int putID) throws RemoteException;

    TradeResult retractBuy(int buyID) throws RemoteException;

    TradeResult[] getOutstandingPuts() throws RemoteException;

    TradeResult[] getOutstandingBuys() throws RemoteException;
}
