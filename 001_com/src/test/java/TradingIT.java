/*
 * Drives the urn:Trading SOAP service on localhost:8000 with Apache SOAP RPC calls, and also runs
 * StockClient and TestTrading in separate JVMs. call builds a fresh Call for each request with
 * TradeResult mapped to urn:stocktrading traderesult; ok asserts there was no fault and unwraps
 * the return value, while fault asserts that there was one. Each test logs in as demo_user and
 * passes the returned id as the first argument of later calls. Each order test uses its own stock
 * name, STOCK plus a letter, so orders left by earlier runs or by other tests cannot match.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Vector;

import melmedex.trading.ejb.TradeResult;

import org.apache.soap.Constants;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.util.xml.QName;
import org.junit.Test;

/**
 * urn:Trading on port 8000 over the Trading EJB of the running web app, its clients
 * StockClient and TestTrading, and the trading rules behind them.
 */
public class TradingIT {
    /**
     * Milliseconds mod 1000000 give a suffix per run, so a clock ending in 123456 gives T123456;
     * the same name comes back after 1000 seconds.
     */
    private static final String STOCK = "T" + System.currentTimeMillis() % 1000000;

    private static Response call(String method, Object... args) throws Exception {
        BeanSerializer serializer = new BeanSerializer();
        SOAPMappingRegistry smr = new SOAPMappingRegistry();
        // One BeanSerializer handles both directions, so TradeResult is written and read through
        // its bean accessors.
        smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName("urn:stocktrading", "traderesult"),
                TradeResult.class, serializer, serializer);
        Call call = new Call();
        call.setTargetObjectURI("urn:Trading");
        call.setMethodName(method);
        call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
        call.setSOAPMappingRegistry(smr);
        Vector params = new Vector();
        for (int i = 0; i < args.length; i++) {
            // Parameters are named arg0, arg1 and so on in order and typed by each argument's
            // runtime class, so an int argument travels as Integer; a null argument would throw
            // NullPointerException at getClass.
            params.addElement(new Parameter("arg" + i, args[i].getClass(), args[i], null));
        }
        call.setParams(params);
        // Sends an empty SOAPAction.
        return call.invoke(new URL("http://localhost:8000/soap/servlet/rpcrouter"), "");
    }

    private static Object ok(String method, Object... args) throws Exception {
        Response r = call(method, args);
        // Puts the fault string into the failure message, and leaves it empty when there is no
        // fault.
        assertFalse(method + ": " + (r.generatedFault() ? r.getFault().getFaultString() : ""),
                r.generatedFault());
        // A call with no return value yields null instead of failing.
        return r.getReturnValue() == null ? null : r.getReturnValue().getValue();
    }

    private static void fault(String method, Object... args) throws Exception {
        assertTrue(method + " must fail", call(method, args).generatedFault());
    }

    private static TradeResult order(String method, String id, String stock, int shares, int price)
            throws Exception {
        return (TradeResult) ok(method, id, stock, shares, price);
    }

    private static int status(String method, String id, int order) throws Exception {
        return ((TradeResult) ok(method, id, order)).status;
    }

    private static String login() throws Exception {
        // Logs in with the demo account; the returned string is the id that later calls take as
        // their first argument.
        return (String) ok("login", "demo_user", "secret");
    }

    /** How many open orders of the list have this stock, shares and price. */
    private static int count(String list, String id, String stock, int shares, int price)
            throws Exception {
        int n = 0;
        // The list method returns an array whose entries are cast to TradeResult one by one.
        Object[] orders = (Object[]) ok(list, id);
        for (int i = 0; i < orders.length; i++) {
            TradeResult r = (TradeResult) orders[i];
            // Only open entries (status 2) with all three values equal are counted: one open put
            // of 10 at 100 gives 1, and after it is retracted, 0.
            if (r.status == 2 && r.stock.equals(stock) && r.shares == shares && r.price == price) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void stockClientPutsBuysAndLogsOut() throws Exception {
        String[] lines = Run.java("StockClient").split("\n");
        // The login id must be printed as a hex number, optionally negative.
        assertTrue(lines[0], lines[0].matches("Your login ID is: -?[0-9a-f]+"));
        assertTrue(lines[1], lines[1].contains("status=2,") && lines[1].contains("stock=SUNW, shares=1000, price=2000"));
        // Pulls "putID=NNN" out of the put line; the comma appended in the next check keeps
        // putID=12 from matching putID=123.
        String putID = lines[1].replaceAll(".*(putID=\\d+).*", "$1");
        assertTrue(lines[2], lines[2].contains("status=1,") && lines[2].contains(putID + ","));
        assertEquals("You have logged out successfully.", lines[3]);
    }

    @Test
    public void testTradingBuysThroughEjbd() throws Exception {
        String id = login();
        // SUNW buys are counted before and after, because earlier runs and other clients leave
        // some open; TestTrading must add exactly one buy of 100 at 2000.
        int before = count("getOutstandingBuys", id, "SUNW", 100, 2000);
        // TestTrading reaches the Trading EJB directly through OpenEJB's ejbd protocol on port
        // 4201 instead of through the SOAP service.
        String out = Run.java(
                "-Djava.naming.factory.initial=org.apache.openejb.client.RemoteInitialContextFactory",
                "-Djava.naming.provider.url=ejbd://localhost:4201", "TestTrading");
        // Run returns no exit code, so any printed Exception counts as failure.
        assertFalse(out, out.contains("Exception"));
        assertEquals(before + 1, count("getOutstandingBuys", id, "SUNW", 100, 2000));
    }

    @Test
    public void putThenBuyTradesWithOldestMatchingPut() throws Exception {
        String id = login();
        String stock = STOCK + "a";
        int older = order("put", id, stock, 10, 100).putID;
        Thread.sleep(20);
        // The older put asks 100 and this newer one asks 90, so both match a buy of 10 at 100; the
        // buy must trade with the older one even though the newer one is cheaper.
        int cheaper = order("put", id, stock, 10, 90).putID;
        TradeResult trade = order("buy", id, stock, 10, 100);
        assertEquals(1, trade.status);
        assertEquals(older, trade.putID);
        assertTrue(trade.tradeID > 0);
        assertEquals(1, status("getPutStatus", id, older));
        // The cheaper put is left open with status 2.
        assertEquals(2, status("getPutStatus", id, cheaper));
    }

    @Test
    public void buyThenPutTradesWithBuy() throws Exception {
        String id = login();
        String stock = STOCK + "b";
        int buy = order("buy", id, stock, 10, 100).buyID;
        // The put asks 95 against the open buy's bid of 100, so it trades with that buy at once.
        TradeResult trade = order("put", id, stock, 10, 95);
        assertEquals(1, trade.status);
        assertEquals(buy, trade.buyID);
        assertEquals(1, status("getBuyStatus", id, buy));
    }

    @Test
    public void noTradeOutsidePriceOrShares() throws Exception {
        String id = login();
        String stock = STOCK + "c";
        order("put", id, stock, 10, 200);
        // Against the open put of 10 at 200, a buy at 199 is too low and stays open.
        assertEquals(2, order("buy", id, stock, 10, 199).status);
        // A buy of 20 shares differs in share count, so it stays open despite bidding 300.
        assertEquals(2, order("buy", id, stock, 20, 300).status);
        // A put of 10 at 250 finds only the buy of 10 bidding 199, which is too low, so it stays
        // open.
        assertEquals(2, order("put", id, stock, 10, 250).status);
        // A different stock has no orders at all, so the put stays open.
        assertEquals(2, order("put", id, stock + "x", 10, 100).status);
    }

    @Test
    public void nonPositiveSharesOrPriceIsRefused() throws Exception {
        String stock = STOCK + "d";
        // Zero or negative shares and prices must fault, for puts and buys alike.
        fault("put", login(), stock, 0, 100);
        fault("put", login(), stock, 10, -1);
        fault("buy", login(), stock, -5, 100);
        fault("buy", login(), stock, 10, 0);
        String id = login();
        // Neither of the refused orders with bad prices may appear among the open puts or buys.
        assertEquals(0, count("getOutstandingPuts", id, stock, 10, -1) + count("getOutstandingBuys", id, stock, 10, 0));
    }

    @Test
    public void retractRemovesOrder() throws Exception {
        String id = login();
        String stock = STOCK + "e";
        int put = order("put", id, stock, 10, 100).putID;
        // The buy wants 20 shares against the put's 10, so neither trades and both stay open for
        // retraction.
        int buy = order("buy", id, stock, 20, 100).buyID;
        assertEquals(1, count("getOutstandingPuts", id, stock, 10, 100));
        assertEquals(3, status("retractPut", id, put));
        assertEquals(3, status("retractBuy", id, buy));
        assertEquals(0, count("getOutstandingPuts", id, stock, 10, 100));
        assertEquals(0, count("getOutstandingBuys", id, stock, 20, 100));
        // Once retracted, the put reads as unknown: retracting it again gives 4 and so does its
        // status, while the buy's status gives 5.
        assertEquals(4, status("retractPut", id, put));
        assertEquals(4, status("getPutStatus", id, put));
        assertEquals(5, status("getBuyStatus", id, buy));
    }

    @Test
    public void unknownOrdersReadAsUnknown() throws Exception {
        String id = login();
        assertEquals(4, status("getPutStatus", id, 999999));
        assertEquals(5, status("getBuyStatus", id, 999999));
        // Retracting an unknown buy answers with status 5 instead of a fault.
        assertEquals(5, status("retractBuy", id, 999999));
    }

    @Test
    public void badLoginsAndIdsAreFaults() throws Exception {
        // A wrong password and an unknown user both fault, and so does an id that never came from
        // login.
        fault("login", "demo_user", "wrong");
        fault("login", "nobody", "secret");
        fault("getOutstandingPuts", "no-such-id");
        String id = login();
        ok("logout", id);
        // After logout the id is refused, including by a second logout.
        fault("getOutstandingBuys", id);
        fault("logout", id);
    }
}
