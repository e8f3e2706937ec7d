/*
 * Abstract accessor pairs for the persistent fields, which the container implements. They match
 * the PutOrder remote view, plus putID, the Integer primary key that the inherited ejbCreate
 * leaves as null.
 */
package melmedex.trading.ejb;

import java.util.Date;

/**
 * CMP entity of an open put order.
 */
public abstract class PutOrderBean extends CmpEntityBean {
    public abstract Integer getPutID();
    public abstract void setPutID(Integer putID);
    public abstract int getSellerID();
    public abstract void setSellerID(int sellerID);
    public abstract String getStock();
    public abstract void setStock(String stock);
    public abstract int getShares();
    public abstract void setShares(int shares);
    public abstract int getPrice();
    public abstract void setPrice(int price);
    public abstract Date getPutTime();
    public abstract void setPutTime(Date putTime);
}
