/*
 * Handles one trader's session on a stock exchange, matching sell orders ("puts") against buy
 * orders held as remote entity objects and recording a Trade whenever a match is found. ejbCreate
 * looks up the four remote homes through JNDI, checks the trader's password, and stores that
 * trader's key in currTraderID. Every later method uses that key to stamp new orders and to limit
 * status, retraction and listing to the caller's own orders. put and buy query the opposite side
 * for matches, take the oldest one, create a Trade and remove the matched order; if there is no
 * match they queue a new order instead. Results come back as TradeResult: status 1 means traded, 2
 * pending, 3 retracted, and 4 or 5 mean the put or buy is not found; tradeType 1 marks a put and 2
 * a buy.
 */
package melmedex.trading.ejb;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The fields are filled once in ejbCreate and then read by every business method, so the homes and
 * the trader key stay fixed for the life of the session.
 */
public class TradingImpl implements SessionBean {
  protected TradeHome tradeHome;
  protected TraderHome traderHome;
  protected BuyOrderHome buyOrderHome;
  protected PutOrderHome putOrderHome;
  /**
   * Primary key of the logged-in trader, written only in ejbCreate; it becomes the seller or buyer
   * ID on new orders and serves as the ownership test in the status, retract and listing methods.
   */
  protected int currTraderID;
  private SessionContext context;



  /**
   * Every failure, whether a lookup, an unknown user or a wrong password, becomes a
   * CreateException, so no session exists unless the credentials check passes.
   */
  public void ejbCreate (String userID, String password) throws CreateException {

    try {
      Context ic = new InitialContext();
      Object obj;

      // Locate remote home for trades
      obj = ic.lookup("java:comp/env/ejb/TradeHome");
      tradeHome = (TradeHome)
                    javax.rmi.PortableRemoteObject.narrow(obj, 
                                                      TradeHome.class);

      // Locate remote home for traders
      obj = ic.lookup("java:comp/env/ejb/TraderHome");
      traderHome = (TraderHome)
                    javax.rmi.PortableRemoteObject.narrow(obj, 
                                                      TraderHome.class);

      // Locate remote home for put orders
      obj = ic.lookup("java:comp/env/ejb/PutOrderHome");
      putOrderHome = (PutOrderHome)
                    javax.rmi.PortableRemoteObject.narrow(obj, 
                                                      PutOrderHome.class);

      // Locate remote home for buy orders
      obj = ic.lookup("java:comp/env/ejb/BuyOrderHome");
      buyOrderHome = (BuyOrderHome)
                    javax.rmi.PortableRemoteObject.narrow(obj, 
                                                      BuyOrderHome.class);
      // The lookups must come first because traderHome is needed here; a null result and a
      // FinderException both produce "Invalid User ID".
      Trader currTrader = traderHome.findByUserID(userID);
      if (currTrader == null) {
        throw new CreateException("Invalid User ID");
      }
      String password2 = currTrader.getPassword();
      // A null on either side is rejected, so an account with no stored password cannot log in
      // even when the caller also passes null; for example, "abc" against a stored null gives
      // "Invalid password".
      if ((password == null) || (password2 == null) || (!password.equals(password2))) {
        throw new CreateException("Invalid password");
      }
      // Like every key read in this bean, the primary key is cast to Integer.
      currTraderID = ((Integer) currTrader.getPrimaryKey()).intValue();
     

    }
    catch (NamingException ne) {
      throw new CreateException("Unable to create trading session: " + ne.toString());
    }
    catch (FinderException fe) {
      throw new CreateException("Invalid User ID");
    }
    catch (EJBException ee) {
      // Runtime failures from the entity calls are turned into creation failures, so the caller
      // sees a single exception type.
      throw new CreateException("Unable to create trading session: " + ee.toString());
    }
    catch (RemoteException re) {
      throw new CreateException("Unable to create trading session: " + re.toString());
    }

  }

  public void setSessionContext(SessionContext sc) {
    context = sc;
  }
  
  public void ejbActivate() {
  }
    
  public void ejbPassivate() {
  }
  
  public void ejbRemove() {
  }

  /**
   * Both values must be strictly positive, and shares is checked first: shares 0 with price 10
   * fails with "Invalid number of shares", while shares 5 with price 0 fails with "Invalid price".
   */
  private void checkOrderValues(int shares, int price) throws EJBException {
    if (shares <= 0) {
      throw new EJBException("Invalid number of shares");
    }
    if (price <= 0) {
      throw new EJBException("Invalid price");
    }
  }

  /**
   * Sells shares of a stock; either it trades at once against the oldest matching buy order, or it
   * stays queued as a put order owned by the current trader.
   */
  public TradeResult put (String stock, int shares, int price) throws EJBException {

    checkOrderValues(shares, price);
    try {
      // The home's finder decides what counts as a match; the trade then records the seller's own
      // share count and price, not the values of the buy order.
      Collection coll = buyOrderHome.findMatches(stock, shares, price);
      if (coll.size() >= 1) {
        // There are buy orders. Use the oldest one.
        Iterator iter = coll.iterator();
        BuyOrder currBuy = null;
        // A linear scan keeps the buy order with the earliest time; because before is strict, ties
        // keep whichever came first, so times 10:02, 10:01, 10:01 select the second element.
        while (iter.hasNext()) {
          BuyOrder nextBuy = (BuyOrder)
                             javax.rmi.PortableRemoteObject.narrow(iter.next(),
                                                               BuyOrder.class);
          if ((currBuy == null) || (nextBuy.getBuyTime().before(currBuy.getBuyTime()))) {
            currBuy = nextBuy;
          }
        }
        // The trade is filled in before the matched buy order is removed, so the buy order's key
        // and buyer are read while the entity still exists.
        Trade newTrade = tradeHome.create();
        newTrade.setSellerID(currTraderID);
        newTrade.setBuyerID(currBuy.getBuyerID());
        newTrade.setStock(stock);
        newTrade.setShares(shares);
        newTrade.setPrice(price);
        newTrade.setTransTime(new java.util.Date());
        // Storing the buy key on the trade lets getBuyStatus find this trade after the buy order
        // itself is gone.
        newTrade.setBuyID(((Integer) currBuy.getPrimaryKey()).intValue());
	currBuy.remove();

        TradeResult result = new TradeResult();
        // Status 1 means a trade happened; tradeType 1 marks the caller as the seller.
        result.status = 1;
        result.tradeID = ((Integer) newTrade.getPrimaryKey()).intValue();
        result.sellerID = currTraderID;
        result.buyerID = newTrade.getBuyerID();
        result.buyID = newTrade.getBuyID();
        result.tradeType = 1;
        result.stock = stock;
        result.price = price;
        result.shares = shares;
        return result;
      }
    }
    catch (FinderException fe) {
      // Do nothing
    }
    catch (CreateException ce) {
      // A failed trade creation is only logged; execution falls through and the sell is queued as
      // a put instead.
      ce.printStackTrace();
    }
    catch (RemoveException re) {
      re.printStackTrace();
      throw new EJBException("Unable to remove buy order");
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
       
    // If we got this far, add to list of puts
    try {
      // Reached when there was no match or when the match step failed without throwing.
      PutOrder newPut = putOrderHome.create();
      newPut.setSellerID(currTraderID);
      newPut.setStock(stock);
      newPut.setShares(shares);
      newPut.setPrice(price);
      newPut.setPutTime(new java.util.Date());

      TradeResult result = new TradeResult();
      // Status 2 means pending; putID is the key the client later passes to getPutStatus or
      // retractPut.
      result.status = 2;
      result.sellerID = currTraderID;
      result.putID = ((Integer) newPut.getPrimaryKey()).intValue();
      result.tradeType = 1;
      result.stock = stock;
      result.price = price;
      result.shares = shares;
      return result;
    }
    catch (CreateException ce) {
      ce.printStackTrace();
      throw new EJBException("Unable to create new put order");
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
  }


  /**
   * Mirror of put for the buying side: it matches against the oldest put order, otherwise it
   * queues a buy order.
   */
  public TradeResult buy (String stock, int shares, int price) throws EJBException {

    checkOrderValues(shares, price);
    try {
      Collection coll = putOrderHome.findMatches(stock, shares, price);
      if (coll.size() >= 1) {
        // There are put orders. Use the oldest one.
        Iterator iter = coll.iterator();
        PutOrder currPut = null;
        while (iter.hasNext()) {
          PutOrder nextPut = (PutOrder)
                             javax.rmi.PortableRemoteObject.narrow(iter.next(),
                                                               PutOrder.class);
          // Keeps the put with the earliest time; on equal times the first one seen wins.
          if ((currPut == null) || (nextPut.getPutTime().before(currPut.getPutTime()))) {
            currPut = nextPut;
          }
        }
        Trade newTrade = tradeHome.create();
        newTrade.setBuyerID(currTraderID);
        newTrade.setSellerID(currPut.getSellerID());
        newTrade.setStock(stock);
        newTrade.setShares(shares);
        newTrade.setPrice(price);
        newTrade.setTransTime(new java.util.Date());
        // Recording the put key lets getPutStatus report this trade once the put order has been
        // removed.
        newTrade.setPutID(((Integer) currPut.getPrimaryKey()).intValue());
	currPut.remove();

        TradeResult result = new TradeResult();
        result.status = 1;
        result.tradeID = ((Integer) newTrade.getPrimaryKey()).intValue();
        result.buyerID = currTraderID;
        result.sellerID = newTrade.getSellerID();
        result.putID = newTrade.getPutID();
        // tradeType 2 marks the caller as the buyer.
        result.tradeType = 2;
        result.stock = stock;
        result.price = price;
        result.shares = shares;
        return result;
      }
    }
    catch (FinderException fe) {
      // Do nothing
    }
    catch (CreateException ce) {
      // As in put, a failed trade creation is logged and the order is queued instead.
      ce.printStackTrace();
    }
    catch (RemoveException re) {
      re.printStackTrace();
      throw new EJBException("Unable to remove put order");
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
       
    // If we got this far, add to list of buys
    try {
      BuyOrder newBuy = buyOrderHome.create();
      newBuy.setBuyerID(currTraderID);
      newBuy.setStock(stock);
      newBuy.setShares(shares);
      newBuy.setPrice(price);
      newBuy.setBuyTime(new java.util.Date());

      TradeResult result = new TradeResult();
      result.status = 2;
      result.buyerID = currTraderID;
      // buyID is the key for later calls to getBuyStatus or retractBuy.
      result.buyID = ((Integer) newBuy.getPrimaryKey()).intValue();
      result.tradeType = 2;
      result.stock = stock;
      result.price = price;
      result.shares = shares;
      return result;
    }
    catch (CreateException ce) {
      ce.printStackTrace();
      throw new EJBException("Unable to create new buy order");
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
  }


  /**
   * Resolves a put in order: a completed trade if the order is gone, then a pending order, and
   * status 4 otherwise; each branch requires the current trader to be the seller.
   */
  public TradeResult getPutStatus(int putID) throws EJBException {

    PutOrder put = null;
    try {
      // A FinderException leaves put null, which sends control to the trade lookup.
      put = putOrderHome.findByPrimaryKey(new Integer(putID));
    }
    catch (FinderException fe) {
      // Do nothing
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }

    try {
      // A missing order may have traded, so the trade that recorded this putID is looked up; a
      // finder failure leaves it null.
      if (put == null) {
        // Check to see whether the order completed
        Trade matchingTrade = null;
        try {
          matchingTrade = tradeHome.findByPutID(putID);
        }
        catch (FinderException fe) {
          // Do Nothing
        }
        // A trade that belongs to another seller is not reported; control falls to status 4.
        if ((matchingTrade != null) && (matchingTrade.getSellerID() == currTraderID)) {
          // This put order was completed
          TradeResult result = new TradeResult();
          result.status = 1;
          result.tradeID = ((Integer) matchingTrade.getPrimaryKey()).intValue();
          result.sellerID = currTraderID;
          result.buyerID = matchingTrade.getBuyerID();
          result.putID = putID;
          result.tradeType = 1;
          result.stock = matchingTrade.getStock();
          result.price = matchingTrade.getPrice();
          result.shares = matchingTrade.getShares();
          return result;
        }
      }

      // A pending put owned by someone else is also answered with status 4, so another trader's
      // orders are not revealed.
      if ((put != null) && (put.getSellerID() == currTraderID)) {
        TradeResult result = new TradeResult();
        result.status = 2;
        result.sellerID = put.getSellerID();
        result.putID = ((Integer) put.getPrimaryKey()).intValue();
        result.tradeType = 1;
        result.stock = put.getStock();
        result.price = put.getPrice();
        result.shares = put.getShares();
        return result;
      }
      // This order is no longer in the queue and represents no pending trades
      TradeResult result = new TradeResult();
      // Status 4 covers three cases: the order never existed, it belongs to another trader, or it
      // was removed without a trade.
      result.status = 4;
      result.putID = putID;
      return result;
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
  }

  /**
   * Mirror of getPutStatus for buy orders, keyed on buyerID and answering status 5 when nothing
   * owned by the caller is found.
   */
  public TradeResult getBuyStatus(int buyID) throws EJBException {

    BuyOrder buy = null;
    try {
      buy = buyOrderHome.findByPrimaryKey(new Integer(buyID));
    }
    catch (FinderException fe) {
      // Do nothing
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }

    try {
      if (buy == null) {
        // Check to see whether the order completed
        Trade matchingTrade = null;
        try {
          // A finder failure leaves matchingTrade null, which leads to status 5.
          matchingTrade = tradeHome.findByBuyID(buyID);
        }
        catch (FinderException fe) {
          // Do Nothing
        }
        if ((matchingTrade != null) && (matchingTrade.getBuyerID() == currTraderID)) {
          // This buy order was completed
          TradeResult result = new TradeResult();
          result.status = 1;
          result.tradeID = ((Integer) matchingTrade.getPrimaryKey()).intValue();
          result.sellerID = matchingTrade.getSellerID();
          result.buyerID = currTraderID;
          result.buyID = buyID;
          result.tradeType = 2;
          result.stock = matchingTrade.getStock();
          result.price = matchingTrade.getPrice();
          result.shares = matchingTrade.getShares();
          return result;
        }
      }

      if ((buy != null) && (buy.getBuyerID() == currTraderID)) {
        TradeResult result = new TradeResult();
        result.status = 2;
        result.buyerID = buy.getBuyerID();
        result.buyID = ((Integer)buy.getPrimaryKey()).intValue();
        result.tradeType = 2;
        result.stock = buy.getStock();
        result.price = buy.getPrice();
        result.shares = buy.getShares();
        return result;
      }
      // This order is no longer in the queue and represents no pending trades
      TradeResult result = new TradeResult();
      result.status = 5;
      result.buyID = buyID;
      return result;
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
  }

  /**
   * Removes a pending put order owned by the current trader and returns its details with status 3;
   * anything else returns status 4.
   */
  public TradeResult retractPut(int putID) throws EJBException {

    try {
      PutOrder put = putOrderHome.findByPrimaryKey(new Integer(putID));
      if ((put != null) && (put.getSellerID() == currTraderID)) {
        // We nuke this order and return its summary
        TradeResult result = new TradeResult();
        result.status = 3;
        result.sellerID = put.getSellerID();
        result.putID = ((Integer) put.getPrimaryKey()).intValue();
        result.tradeType = 1;
        result.stock = put.getStock();
        result.price = put.getPrice();
        result.shares = put.getShares();
        // A removal failure is turned into an EJBException rather than reported as status 4.
        put.remove();
        return result;
      }
      // No order to delete.
      TradeResult result = new TradeResult();
      result.status = 4;
      result.putID = putID;
      return result;
    }
    catch (FinderException fe) {
      // Do nothing, but return a reasonable result
      TradeResult result = new TradeResult();
      result.status = 4;
      result.putID = putID;
      return result;
    }
    catch (RemoveException re) {
      re.printStackTrace();
      throw new EJBException("Unable to remove put order");
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
  }

  /**
   * Mirror of retractPut: status 3 on removal, status 5 when the order is missing or not the
   * caller's.
   */
  public TradeResult retractBuy(int buyID) throws EJBException {

    try {
      BuyOrder buy = buyOrderHome.findByPrimaryKey(new Integer(buyID));
      if ((buy != null) && (buy.getBuyerID() == currTraderID)) {
        // We nuke this order and return its summary
        TradeResult result = new TradeResult();
        result.status = 3;
        result.buyerID = buy.getBuyerID();
        result.buyID = ((Integer) buy.getPrimaryKey()).intValue();
        result.tradeType = 2;
        result.stock = buy.getStock();
        result.price = buy.getPrice();
        result.shares = buy.getShares();
        buy.remove();
        return result;
      }
      // No order to delete.
      TradeResult result = new TradeResult();
      result.status = 5;
      result.buyID = buyID;
      return result;
    }
    catch (FinderException fe) {
      // Do nothing, but return a reasonable result
      TradeResult result = new TradeResult();
      result.status = 5;
      result.buyID = buyID;
      return result;
    }
    catch (RemoveException re) {
      re.printStackTrace();
      throw new EJBException("Unable to remove buy order");
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
  }

  /**
   * Lists the current trader's pending put orders; each entry has status 2 and tradeType 1.
   */
  public TradeResult[] getOutstandingPuts() throws EJBException {

    try {
      // The finder is given currTraderID, so only this trader's orders are returned.
      Collection coll = putOrderHome.findBySellerID(currTraderID);
      Iterator iter = coll.iterator();

      // Add the stock puts to a dynamic array
      ArrayList array = new ArrayList();
      while (iter.hasNext()) {
        PutOrder put = (PutOrder)
                       javax.rmi.PortableRemoteObject.narrow(iter.next(), 
                                                         PutOrder.class);
        TradeResult result = new TradeResult();
        result.status = 2;
        result.sellerID = put.getSellerID();
        result.putID = ((Integer) put.getPrimaryKey()).intValue();
        result.tradeType = 1;
        result.stock = put.getStock();
        result.price = put.getPrice();
        result.shares = put.getShares();
        array.add(result);
      }
      // Return an array of the result
      return (TradeResult[]) array.toArray(new TradeResult[array.size()]);
    }
    catch (FinderException fe) {
      fe.printStackTrace();
      // A finder failure gives the same empty array as having no orders.
      return new TradeResult[0];  // Return empty array
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
  }

  /**
   * Mirror of getOutstandingPuts for buy orders found by buyer ID, each entry marked tradeType 2.
   */
  public TradeResult[] getOutstandingBuys() throws EJBException {

    try {
    Collection coll = buyOrderHome.findByBuyerID(currTraderID);
    Iterator iter = coll.iterator();

    // Add the stock buys to a dynamic array
    ArrayList array = new ArrayList();
    while (iter.hasNext()) {
      BuyOrder buy = (BuyOrder)
                     javax.rmi.PortableRemoteObject.narrow(iter.next(), 
                                                       BuyOrder.class);
      TradeResult result = new TradeResult();
      result.status = 2;
      result.buyerID = buy.getBuyerID();
      result.buyID = ((Integer) buy.getPrimaryKey()).intValue();
      result.tradeType = 2;
      result.stock = buy.getStock();
      result.price = buy.getPrice();
      result.shares = buy.getShares();
      array.add(result);
    }
    // Return an array of the result
    return (TradeResult[]) array.toArray(new TradeResult[array.size()]);
    }
    catch (FinderException fe) {
      fe.printStackTrace();
      // As for puts, a finder failure returns an empty array rather than an exception.
      return new TradeResult[0];  // Return empty array
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new EJBException(re.toString());
    }
  }
}
