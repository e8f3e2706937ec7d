/*
 * Looks up a TradingHome through JNDI with the default InitialContext and narrows it for RMI-IIOP.
 * It then creates a Trading session with a user ID and password and places one buy of 100 shares
 * at 2000.
 */
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import melmedex.trading.ejb.Trading;
import melmedex.trading.ejb.TradingHome;

public class TestTrading {
  public static void main(String[] args) {
    try {
      Context ctx = new InitialContext();
      Object home =
            ctx.lookup("ejb/TradingHome");
      TradingHome tHome = (TradingHome)PortableRemoteObject.narrow(home,
            TradingHome.class);
      Trading trading = tHome.create("demo_user", "secret");
      trading.buy("SUNW", 100, 2000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
