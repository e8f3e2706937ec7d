package melmedex.trading;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import melmedex.trading.ejb.TradeResult;
import melmedex.trading.ejb.Trading;
import melmedex.trading.ejb.TradingHome;

/**
 * This class lets clients trade through a session ID from login, without holding a Trading bean
 * themselves.
 */
public class StockTrading {
	
	/**
	 * This table is shared by every StockTrading instance and maps each session ID string to its
	 * Trading bean. Hashtable synchronizes its own calls and rejects null keys. Entries leave it
	 * only through logout.
	 */
	protected static Hashtable users = new Hashtable();
	protected SecureRandom random;
	
	public StockTrading() {
		
		// Set up a source of randomness
		try {
			// If SHA1PRNG is unavailable, random stays null. login then fails at nextBytes and is
			// reported through its generic catch as a TradingException.
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException unx) {
			unx.printStackTrace();
		}

	}

    //================================================================
    // Methods that implement the public interface
	// ===============================================================
	
	/**
	* <p>Log the specified user in to the service.</p>
	*
	* @param username the user
	* @param password the user's password
	* @return a unique ID used to identify this session
    */
	public String login(String username, String password) throws TradingException {
		try {
			// Look up a bean using JNDI. 
			InitialContext c = new InitialContext();

            TradingHome home =
            	(TradingHome)PortableRemoteObject.narrow(c.lookup("ejb/TradingHome"),
                                                         TradingHome.class);
            c.close();
            // The bean is created before any ID is made, so a failed create stores nothing and
            // returns no ID.
            Trading trading = home.create(username, password);

            // Generate a random ID
            byte[] id = new byte[16];
            random.nextBytes(id);
            // new BigInteger(byte[]) reads the 16 bytes as signed two's complement, so the hex ID
            // may start with '-' and leading zeros are dropped: bytes 00..00 01 give "1", and a
            // first byte of 0xFF gives a negative value. IDs therefore vary in length, up to 32
            // hex digits plus a sign. An ID equal to one already stored replaces that earlier
            // session in the table.
            String sid = new BigInteger(id).toString(16);
                   
            // Add the session bean to our collection under the new ID
            users.put(sid, trading);
            return sid;
        }
        catch (NamingException n) {
            n.printStackTrace();
            throw new TradingException(n.toString());
        }
        catch (CreateException c) {
            c.printStackTrace();
            throw new TradingException(c.toString());
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }
        catch (Exception x) {
            x.printStackTrace();
            throw new TradingException(x.toString());        	
        }

	}
	
	/**
     * <p>Add a put for the specified stock.</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @param symbol the stock's symbol
     * @param quantity the number of shares
     * @param price the target price 
     * @return a <code>TradeResult</code> representing the put
     * @exception TradingException if something goes wrong
     */
	public TradeResult put(String id, String symbol, int quantity, int price)
		throws TradingException {
		// The session is looked up outside the try, so an unknown ID ends with the "not logged in"
		// TradingException. The try only covers the remote call. The other trading methods follow
		// the same order.
		Trading trading = getTradingSession(id);
		try {
			return trading.put(symbol, quantity, price);
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }
	}

    /**
     * <p>Add a buy for the specified stock.</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @param symbol the stock's symbol
     * @param quantity the number of shares
     * @param price the target price 
     * @return a <code>TradeResult</code> representing the buy
     * @exception TradingException if something goes wrong
     */
	public TradeResult buy(String id, String symbol, int quantity, int price)
		throws TradingException {
		Trading trading = getTradingSession(id);
		try {
			return trading.buy(symbol, quantity, price);
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }
	}
		
	/**
     * <p>Retract a put.</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @param ticketID the ID of the put to retract
     * @return a <code>TradeResult</code> representing the retracted put
     * @exception TradingException if something goes wrong
     */
	public TradeResult retractPut(String id, int ticketID)
		throws TradingException {	
			
		Trading trading = getTradingSession(id);
		try {
			return trading.retractPut(ticketID);
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }
	}

    /**
     * <p>Retract a buy.</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @param ticketID the ID of the buy to retract
     * @return a <code>TradeResult</code> representing the retracted buy
     * @exception TradingException if something goes wrong
     */
	public TradeResult retractBuy(String id, int ticketID)
		throws TradingException {
			
		Trading trading = getTradingSession(id);
		try {
			return trading.retractBuy(ticketID);
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }
	}

	/**
     * <p>Get the status of a put.</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @param ticketID the ID of the put
     * @return a <code>TradeResult</code> representing put status
     * @exception TradingException if something goes wrong
     */
	public TradeResult getPutStatus(String id, int ticketID)
		throws TradingException {
			
		Trading trading = getTradingSession(id);
		try {
			return trading.getPutStatus(ticketID);
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }
	}
	
	/**
     * <p>Get the status of a buy.</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @param ticketID the ID of the buy
     * @return a <code>TradeResult</code> representing buy status
     * @exception TradingException if something goes wrong
     */
	public TradeResult getBuyStatus(String id, int ticketID)
		throws TradingException {
			
		Trading trading = getTradingSession(id);
		try {
			return trading.getBuyStatus(ticketID);
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }
	}
	
	/**
     * <p>Get all outstanding puts (that is, puts yet to be matched with a buy).</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @return a <code>TradeResult</code> array representing the outstanding puts
     * @exception TradingException if something goes wrong
     */
	public TradeResult[] getOutstandingPuts(String id)
		throws TradingException {
			
		Trading trading = getTradingSession(id);
		try {
			return trading.getOutstandingPuts();
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }	
	}
	
	/**
     * <p>Get all outstanding buys (that is, buys yet to be matched with a put).</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @return a <code>TradeResult</code> array representing the outstanding buys
     * @exception TradingException if something goes wrong
     */
	public TradeResult[] getOutstandingBuys(String id)
		throws TradingException {
			
		Trading trading = getTradingSession(id);
		try {
			return trading.getOutstandingBuys();
        }
        catch (RemoteException r) {
            r.printStackTrace();
            throw new TradingException(r.toString());
        }	
	}
	
	/**
     * <p>Log this user out of the service.</p>
     *
     * @param id a unique ID for the user that was returned when they logged in.
     * @exception TradingException if the user ID is not valid.
     */
	public void logout(String id) throws TradingException {
		// remove returns the bean that was stored, or null when the ID was never issued or is
		// already logged out. A null id makes Hashtable throw NullPointerException instead of
		// reaching this check. The bean itself is then removed on the server; a failure there is
		// only printed.
		Trading trading = (Trading)users.remove(id);
		if (trading == null) {
			throw new TradingException("ID " + id + " is not logged in");
		}
		try {
			trading.remove();
		} catch (RemoveException r) {
			r.printStackTrace();
		} catch (RemoteException r) {
			r.printStackTrace();
		}
	} 
	
	/**
     * <p>Given a user ID as returned by <code>login</code>, return the associated
     * <code>Trading</code> session bean.</p>
     *
     * @param id  the ID submitted by the client
     * @return a <code>Trading</code> session bean 
     * @exception TradingException if the user ID is not valid.
     */
	protected Trading getTradingSession(String id) throws TradingException {
		// A null id makes Hashtable.get throw NullPointerException, not TradingException.
		Trading trading = (Trading)users.get(id);
		if (trading != null) {
			return trading;
		} else {
			throw new TradingException("ID " + id + " is not logged in");
		}
	}

}
