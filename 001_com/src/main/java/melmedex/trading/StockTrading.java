/*
 * Exposes stock trading operations keyed by a generated session ID, each backed by a remote
 * Trading EJB session. login looks up the home interface through JNDI, creates a session for the
 * given credentials and stores it under a fresh random ID in a map shared by every instance. Each
 * trading call resolves the ID, delegates to the session and rewraps RemoteException as
 * TradingException. logout drops the ID and removes the session, so calls need a prior login and
 * fail after logout.
 */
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

public class StockTrading {
    /**
     * The map is static, so IDs issued by any instance are valid in all of them. Hashtable
     * synchronizes each access.
     */
    protected static Hashtable users = new Hashtable();
    protected SecureRandom random;

    public StockTrading() {
        try {
            // If SHA1PRNG is unavailable, the trace is printed and random stays null, so a later
            // login fails inside its catch-all handler.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
    }

    public String login(String userName, String password)
    throws TradingException {
        try {
            InitialContext context = new InitialContext();
            Object o = context.lookup("ejb/TradingHome");
            TradingHome tradingHome =
                    (TradingHome)PortableRemoteObject.narrow(o,
                    TradingHome.class);
            // The context is needed only for the lookup and is closed before the session is
            // created.
            context.close();
            Trading trading = tradingHome.create(userName, password);
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            // BigInteger reads the 16 bytes as a signed number and leading zero digits are
            // dropped. For example, bytes beginning 0xFF give a negative value, so the ID string
            // starts with "-".
            String userId = new BigInteger(bytes).toString(16);
            // The map holds the session from here until logout. A repeated login creates a
            // separate entry under a new ID.
            users.put(userId, trading);
            return userId;
        } catch (NamingException ne) {
            ne.printStackTrace();
            throw new TradingException(ne.toString());
        } catch (CreateException ce) {
            ce.printStackTrace();
            throw new TradingException(ce.toString());
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new TradingException(e.toString());
        }
    }

    /**
     * Resolving the session before the try block lets an unknown ID surface as TradingException
     * directly. Only the remote call's RemoteException is wrapped here, and the same pattern
     * repeats in each method below.
     */
    public TradeResult put(String userId, String stock, int quantity, int target)
    throws TradingException {
        Trading trading = getTradingSession(userId);
        try {
            return trading.put(stock, quantity, target);
        }
        catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        }
    }

    public TradeResult buy(String userId, String stock, int quantity, int target)
    throws TradingException {
        Trading trading = getTradingSession(userId);
        try {
            return trading.buy(stock, quantity, target);
        }
        catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        }
    }

    public TradeResult retractPut(String userId, int put)
    throws TradingException {
        Trading trading = getTradingSession(userId);
        try {
            return trading.retractPut(put);
        }
        catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        }
    }

    public TradeResult retractBuy(String userId, int buy)
    throws TradingException {
        Trading trading = getTradingSession(userId);
        try {
            return trading.retractBuy(buy);
        }
        catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        }
    }

    public TradeResult getPutStatus(String userId, int put)
    throws TradingException {
        Trading trading = getTradingSession(userId);
        try {
            return trading.getPutStatus(put);
        }
        catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        }
    }

    public TradeResult getBuyStatus(String userId, int buy)
    throws TradingException {
        Trading trading = getTradingSession(userId);
        try {
            return trading.getBuyStatus(buy);
        }
        catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        }
    }

    public TradeResult[] getOutstandingPuts(String userId) throws TradingException {
        Trading trading = getTradingSession(userId);
        try {
            return trading.getOutstandingPuts();
        }
        catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        }
    }

    public TradeResult[] getOutstandingBuys(String userId) throws TradingException {
        Trading trading = getTradingSession(userId);
        try {
            return trading.getOutstandingBuys();
        }
        catch (RemoteException re) {
            re.printStackTrace();
            throw new TradingException(re.toString());
        }
    }

    public void logout(String userId) throws TradingException {
        Trading trading;
        trading = (Trading)users.get(userId);
        if (trading != null) {
            // The ID is removed before the bean, so it becomes invalid even if removal fails.
            // Those failures are only printed, not thrown.
            users.remove(userId);
            try {
                trading.remove();
            } catch (RemoveException rme) {
                rme.printStackTrace();
            } catch (RemoteException re) {
                re.printStackTrace();
            }
            return;
        }
        // Reached only when no session is stored under userId, including a second logout with the
        // same ID.
        throw new TradingException("ID " + userId + " is not logged in");
    }

    /**
     * Shared lookup for every trading call: returns the stored session, or throws when the ID is
     * unknown.
     */
    protected Trading getTradingSession(String userId) throws TradingException {
        Trading trading;
        trading = (Trading)users.get(userId);
        if (trading != null) {
            return trading;
        }
        throw new TradingException("ID " + userId + " is not logged in");
    }

}
