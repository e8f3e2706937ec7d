/*
 * Session bean that authenticates one trader at creation and then places, matches, queries and
 * retracts stock orders on that trader's behalf. ejbCreate resolves four entity homes through
 * JNDI, checks the password against the Trader entity and keeps the trader's key in currTraderID,
 * which every business method reads. put and buy first look for an order on the opposite side; on
 * a match they write a Trade and delete that order, otherwise they store a standing order. The
 * status, retract and listing methods act only on orders or trades whose seller or buyer equals
 * currTraderID, and report results as TradeResult codes.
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
import javax.rmi.PortableRemoteObject;

/*
 * TradeResult codes used here:
 * status 1 = trade completed, 2 = order received, 3 = order retracted,
 * 4 = unknown put, 5 = unknown buy; tradeType 1 = put, 2 = buy.
 */
public class TradingImpl implements SessionBean {
	/**
	 * The four homes are set once in ejbCreate and shared by all business methods, so ejbCreate
	 * must have succeeded before any of them is used.
	 */
	protected TradeHome tradeHome;
	protected TraderHome traderHome;
	protected BuyOrderHome buyOrderHome;
	protected PutOrderHome putOrderHome;
	/**
	 * Primary key of the authenticated trader; new orders and trades are stamped with it, and
	 * status and retract calls compare stored IDs against it.
	 */
	protected int currTraderID;

	private SessionContext context;

	/**
	 * Any lookup, finder, remote or bean failure becomes a CreateException, so an unauthenticated
	 * session is never created; e.g. a null stored password rejects even a null supplied one.
	 */
	public void ejbCreate(String traderID, String traderPassword)
			throws CreateException {
		try {
			// Each home is narrowed rather than cast, because a remote lookup may return a stub
			// that a plain cast rejects.
			Context ctx = new InitialContext();

			/* Create the EJB Home objects here */
			tradeHome = (TradeHome) PortableRemoteObject.narrow(
					ctx.lookup("java:comp/env/ejb/TradeHome"),
					TradeHome.class);

			traderHome = (TraderHome) PortableRemoteObject.narrow(
					ctx.lookup("java:comp/env/ejb/TraderHome"),
					TraderHome.class);

			putOrderHome = (PutOrderHome) PortableRemoteObject.narrow(
					ctx.lookup("java:comp/env/ejb/PutOrderHome"),
					PutOrderHome.class);

			buyOrderHome = (BuyOrderHome) PortableRemoteObject.narrow(
					ctx.lookup("java:comp/env/ejb/BuyOrderHome"),
					BuyOrderHome.class);

			/* Copy data from the trader bean into the trading session */
			Trader t = traderHome.findByUserID(traderID);

			// A null finder result and a FinderException (caught below) give the same message, so
			// the caller cannot tell them apart.
			if (t == null)
				throw new CreateException("Invalid User ID");

			String password = t.getPassword();

			// Exact, case-sensitive comparison; "abc" does not match "ABC".
			if (traderPassword == null || password == null
					|| !traderPassword.equals(password))
				throw new CreateException("Invalid password");

			// The trader key is expected to be an Integer; any other key type raises
			// ClassCastException here.
			currTraderID = ((Integer) t.getPrimaryKey()).intValue();

		} catch (NamingException ne) {
			throw new CreateException(
					"Unable to create trading session: " + ne.toString());
		} catch (FinderException fe) {
			throw new CreateException("Invalid User ID");
		} catch (EJBException ee) {
			throw new CreateException(
					"Unable to create trading session: " + ee.toString());
		} catch (RemoteException re) {
			throw new CreateException(
					"Unable to create trading session: " + re.toString());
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

	/* Here are business method implementations */
	public TradeResult put(String stock, int shares, int price)
			throws EJBException {
		// Tries to fill a sell request from an existing buy order; only when none is found, or the
		// trade cannot be created, does control fall through to storing a put order.
		Collection c = null;
		TradeResult res;

		try {
			c = buyOrderHome.findMatches(stock, shares, price);

			// Only the first returned match is used; any further matches stay open.
			if (c.size() > 0) { // means we already have an almost identical buy
								// order
				Iterator i = c.iterator();
				BuyOrder bo = (BuyOrder) PortableRemoteObject.narrow(
						i.next(),
						BuyOrder.class);
				Trade t = tradeHome.create();

				// Shares and price come from this request, not the buy order; e.g.
				// put("ABC",100,50) by trader 5 against buy order 7 of trader 3 records seller 5,
				// buyer 3, buyID 7.
				t.setSellerID(currTraderID);
				t.setBuyerID(bo.getBuyerID());
				t.setStock(stock);
				t.setShares(shares);
				t.setPrice(price);
				t.setTransTime(new java.util.Date());
				// The buy order's key is copied before remove, since the removed entity can no
				// longer be read.
				t.setBuyID(((Integer) bo.getPrimaryKey()).intValue());

				// Removal comes after the trade is filled in; a RemoveException from here is
				// rethrown as EJBException.
				bo.remove();

				res = new TradeResult();

				res.status = 1;
				res.tradeID = ((Integer) t.getPrimaryKey()).intValue();
				res.sellerID = currTraderID;
				res.buyerID = t.getBuyerID();

				res.tradeType = 1;
				res.stock = stock;
				res.price = price;
				res.shares = shares;

				return res;

			}

		} catch (FinderException fe) {
			// no error. This exception is OK and simply means there were
			// no matches.
		} catch (CreateException ce) { // create failures are
										// printed and a put order is
										// placed instead
			ce.printStackTrace();
		} catch (RemoveException rre) {
			// Failing to remove the matched order aborts the call instead of falling back to a put
			// order.
			rre.printStackTrace();
			throw new EJBException("Unable to remove buy order");
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}

		// Reached when the finder returned no match, threw FinderException, or creating the trade
		// failed.
		try {
			PutOrder po = putOrderHome.create();

			po.setSellerID(currTraderID);
			po.setStock(stock);
			po.setShares(shares);
			po.setPrice(price);
			po.setPutTime(new java.util.Date());

			res = new TradeResult();

			res.status = 2;
			res.sellerID = currTraderID;
			// The new order's key is returned so the caller can later pass it to getPutStatus or
			// retractPut.
			res.putID = ((Integer) po.getPrimaryKey()).intValue();
			res.tradeType = 1;
			res.stock = stock;
			res.price = price;
			res.shares = shares;

			return res;
		} catch (CreateException ce) {
			ce.printStackTrace();
			throw new EJBException("Unable to create new put order");
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}
	}

	public TradeResult buy(String stock, int shares, int price)
			throws EJBException {
		// Mirror of put for the buying side: matches against put orders, and on a match the trade
		// records the put order's key as putID.
		Collection c = null;
		TradeResult res;

		try {
			c = putOrderHome.findMatches(stock, shares, price);

			if (c.size() > 0) { // means we already have an almost identical put
								// order
				Iterator i = c.iterator();
				PutOrder po = (PutOrder) PortableRemoteObject.narrow(
						i.next(),
						PutOrder.class);
				Trade t = tradeHome.create();

				t.setBuyerID(currTraderID);
				// The seller is taken from the matched put order, while shares and price come from
				// this request.
				t.setSellerID(po.getSellerID());
				t.setStock(stock);
				t.setShares(shares);
				t.setPrice(price);
				t.setTransTime(new java.util.Date());
				// Copied before removal, since the put order cannot be read after remove.
				t.setPutID(((Integer) po.getPrimaryKey()).intValue());

				po.remove();

				res = new TradeResult();

				res.status = 1;
				res.tradeID = ((Integer) t.getPrimaryKey()).intValue();
				res.buyerID = currTraderID;
				res.sellerID = t.getSellerID();

				res.tradeType = 2;
				res.stock = stock;
				res.price = price;
				res.shares = shares;

				return res;

			}

		} catch (FinderException fe) {
			// no error. This exception is OK and simply means there were
			// no matches.
		} catch (CreateException ce) { // create failures are
										// printed and a buy order is
										// placed instead
			ce.printStackTrace();
		} catch (RemoveException rre) {
			rre.printStackTrace();
			throw new EJBException("Unable to remove put order");
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}

		// Fallback standing buy order, created when no put order could be matched or the trade
		// could not be created.
		try {
			BuyOrder bo = buyOrderHome.create();

			bo.setBuyerID(currTraderID);
			bo.setStock(stock);
			bo.setShares(shares);
			bo.setPrice(price);
			bo.setBuyTime(new java.util.Date());

			res = new TradeResult();

			res.status = 2;
			res.buyerID = currTraderID;
			res.buyID = ((Integer) bo.getPrimaryKey()).intValue();
			res.tradeType = 2;
			res.stock = stock;
			res.price = price;
			res.shares = shares;

			return res;
		} catch (CreateException ce) {
			ce.printStackTrace();
			throw new EJBException("Unable to create new buy order");
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}
	}

	/**
	 * Looks for the open put order first, then for a trade that consumed it; e.g. order 9 gone but
	 * a trade with putID 9 and seller currTraderID gives status 1, otherwise status 4.
	 */
	public TradeResult getPutStatus(int putIDNum) throws EJBException {
		PutOrder po = null;

		try {
			// A missing key surfaces as FinderException, which leaves po null and sends control to
			// the trade search.
			po = putOrderHome.findByPrimaryKey(new Integer(putIDNum));
		} catch (FinderException fe) {
			// not found; look for a completed trade below
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}

		try {
			if (po == null) {
				Trade t = null;
				try {
					t = tradeHome.findByPutID(putIDNum);
				} catch (FinderException fe) {
					// okay
				}

				// A trade belonging to another seller is reported the same way as a missing one.
				if (t != null && t.getSellerID() == currTraderID) {
					TradeResult tr = new TradeResult();

					tr.status = 1;
					tr.tradeID = ((Integer) t.getPrimaryKey()).intValue();
					tr.sellerID = currTraderID;
					tr.buyerID = t.getBuyerID();
					tr.putID = putIDNum;
					tr.tradeType = 1;
					tr.stock = t.getStock();
					tr.price = t.getPrice();
					tr.shares = t.getShares();

					return tr;
				}
			}

			// Reached when the order exists, or when no owned trade was found; another trader's
			// open order also yields status 4.
			if (po != null && po.getSellerID() == currTraderID) {
				TradeResult tr = new TradeResult();

				tr.status = 2;
				tr.sellerID = po.getSellerID();
				tr.putID = ((Integer) po.getPrimaryKey()).intValue();
				tr.tradeType = 1;
				tr.stock = po.getStock();
				tr.price = po.getPrice();
				tr.shares = po.getShares();

				return tr;

			} else {
				TradeResult tr = new TradeResult();

				tr.status = 4;
				tr.putID = putIDNum;

				return tr;
			}
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}
	}

	/**
	 * Mirror of getPutStatus, matching trades by buyID and ownership by buyer.
	 */
	public TradeResult getBuyStatus(int buyIDNum) throws EJBException {
		BuyOrder bo = null;

		try {
			bo = buyOrderHome.findByPrimaryKey(new Integer(buyIDNum));
		} catch (FinderException fe) {
			// not found; look for a completed trade below
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}

		try {
			if (bo == null) {
				Trade t = null;
				try {
					t = tradeHome.findByBuyID(buyIDNum);
				} catch (FinderException fe) {
					// okay
				}

				// Trades of another buyer fall through and are reported as unknown (status 5).
				if (t != null && t.getBuyerID() == currTraderID) {
					TradeResult tr = new TradeResult();

					tr.status = 1;
					tr.tradeID = ((Integer) t.getPrimaryKey()).intValue();
					tr.sellerID = t.getSellerID();
					tr.buyerID = currTraderID;
					tr.buyID = buyIDNum;
					tr.tradeType = 2;
					tr.stock = t.getStock();
					tr.price = t.getPrice();
					tr.shares = t.getShares();

					return tr;
				}
			}

			if (bo != null && bo.getBuyerID() == currTraderID) {
				TradeResult tr = new TradeResult();

				tr.status = 2;
				tr.buyerID = bo.getBuyerID();
				tr.buyID = ((Integer) bo.getPrimaryKey()).intValue();
				tr.tradeType = 2;
				tr.stock = bo.getStock();
				tr.price = bo.getPrice();
				tr.shares = bo.getShares();

				return tr;

			} else {
				TradeResult tr = new TradeResult();

				tr.status = 5;
				tr.buyID = buyIDNum;

				return tr;
			}
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}
	}

	/**
	 * Removes an open put order owned by this trader; orders of other sellers and missing keys
	 * both return status 4 without removing anything.
	 */
	public TradeResult retractPut(int putIDNum) throws EJBException {

		try {
			PutOrder po = putOrderHome.findByPrimaryKey(new Integer(putIDNum));

			if (po != null && po.getSellerID() == currTraderID) {
				// The result is filled from the entity before remove, because its fields cannot be
				// read afterwards.
				TradeResult tr = new TradeResult();

				tr.status = 3;
				tr.sellerID = po.getSellerID();
				tr.putID = ((Integer) po.getPrimaryKey()).intValue();
				tr.tradeType = 1;
				tr.stock = po.getStock();
				tr.price = po.getPrice();
				tr.shares = po.getShares();

				// A RemoveException here discards the built result and is rethrown as
				// EJBException.
				po.remove();

				return tr;
			} else {
				TradeResult tr = new TradeResult();

				tr.status = 4;
				tr.putID = putIDNum;

				return tr;
			}
		} catch (FinderException fe) {
			TradeResult tr = new TradeResult();

			// The put may already have been traded, so its status is
			// reported as unknown rather than retracted.
			tr.status = 4;
			tr.putID = putIDNum;

			return tr;
		} catch (RemoveException re) {
			re.printStackTrace();
			throw new EJBException("Unable to remove put order");
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}
	}

	/**
	 * Mirror of retractPut for buy orders, returning status 5 when the order is not found or not
	 * owned.
	 */
	public TradeResult retractBuy(int buyIDNum) throws EJBException {

		try {
			BuyOrder bo = buyOrderHome
					.findByPrimaryKey(new Integer(buyIDNum));

			if (bo != null && bo.getBuyerID() == currTraderID) {
				// Built before the removal below for the same reason as in retractPut.
				TradeResult tr = new TradeResult();

				tr.status = 3;
				tr.buyerID = bo.getBuyerID();
				tr.buyID = ((Integer) bo.getPrimaryKey()).intValue();
				tr.tradeType = 2;
				tr.stock = bo.getStock();
				tr.price = bo.getPrice();
				tr.shares = bo.getShares();

				bo.remove();

				return tr;
			} else {
				TradeResult tr = new TradeResult();

				tr.status = 5;
				tr.buyID = buyIDNum;

				return tr;
			}
		} catch (FinderException fe) {
			TradeResult tr = new TradeResult();

			// The buy may already have been traded, so its status is
			// reported as unknown rather than retracted.
			tr.status = 5;
			tr.buyID = buyIDNum;

			return tr;
		} catch (RemoveException re) {
			re.printStackTrace();
			throw new EJBException("Unable to remove buy order");
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}
	}

	/**
	 * Converts each open put order of this trader into a status-2 result; an empty collection and
	 * a FinderException both yield an empty array.
	 */
	public TradeResult[] getOutstandingPuts() throws EJBException {
		try {
			Collection c = putOrderHome.findBySellerID(currTraderID);
			Iterator i = c.iterator();

			ArrayList allPuts = new ArrayList();

			while (i.hasNext()) {
				// Each element is narrowed, because the finder may return remote stubs that a
				// plain cast rejects.
				PutOrder po = (PutOrder) PortableRemoteObject.narrow(
						i.next(),
						PutOrder.class);
				TradeResult tr = new TradeResult();
				tr.status = 2;
				tr.sellerID = po.getSellerID();
				tr.putID = ((Integer) po.getPrimaryKey()).intValue();
				tr.tradeType = 1;
				tr.stock = po.getStock();
				tr.price = po.getPrice();
				tr.shares = po.getShares();

				allPuts.add(tr);
			}

			// The array is presized to the list length, so toArray fills it in place and returns
			// it.
			return (TradeResult[]) allPuts.toArray(new TradeResult[allPuts
					.size()]);
		} catch (FinderException fe) {
			fe.printStackTrace();
			return new TradeResult[0];
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}
	}

	/**
	 * Mirror of getOutstandingPuts, listing this trader's open buy orders with their buy IDs.
	 */
	public TradeResult[] getOutstandingBuys() throws EJBException {
		try {
			Collection c = buyOrderHome.findByBuyerID(currTraderID);
			Iterator i = c.iterator();

			ArrayList allBuys = new ArrayList();

			while (i.hasNext()) {
				BuyOrder bo = (BuyOrder) PortableRemoteObject.narrow(
						i.next(),
						BuyOrder.class);
				TradeResult tr = new TradeResult();
				tr.status = 2;
				tr.buyerID = bo.getBuyerID();
				tr.buyID = ((Integer) bo.getPrimaryKey()).intValue();
				tr.tradeType = 2;
				tr.stock = bo.getStock();
				tr.price = bo.getPrice();
				tr.shares = bo.getShares();

				allBuys.add(tr);
			}

			// Presized array, as in getOutstandingPuts; no buy orders gives a zero-length array.
			return (TradeResult[]) allBuys.toArray(new TradeResult[allBuys
					.size()]);
		} catch (FinderException fe) {
			fe.printStackTrace();
			return new TradeResult[0];
		} catch (RemoteException re) {
			re.printStackTrace();
			throw new EJBException(re.toString());
		}
	}

}
