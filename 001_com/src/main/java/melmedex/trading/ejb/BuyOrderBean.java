/*
 * Abstract accessor pairs for the persistent fields, which the container implements. They match
 * the BuyOrder remote view, plus buyID, the Integer primary key that the inherited ejbCreate
 * leaves as null.
 */
package melmedex.trading.ejb;

import java.util.Date;

/**
 * CMP entity of an open buy order.
 */
public abstract class BuyOrderBean extends CmpEntityBean {
    public abstract Integer getBuyID();
    public abstract void setBuyID(Integer buyID);
    public abstract int getBuyerID();
    public abstract void setBuyerID(int buyerID);
    public abstract String getStock();
    public abstract void setStock(String stock);
    public abstract int getShares();
    public abstract void setShares(int shares);
    public abstract int getPrice();
    public abstract void setPrice(int price);
    public abstract Date getBuyTime();
    public abstract void setBuyTime(Date buyTime);
}
