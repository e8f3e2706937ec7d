/*
 * Container-managed persistent fields of a trade, with one abstract accessor pair per field,
 * implemented by the container. tradeID is the Integer key that the inherited ejbCreate leaves as
 * null. putID and buyID are plain ints that TradeHome's finders search by to find the trade behind
 * an order.
 */
package melmedex.trading.ejb;

import java.util.Date;

/**
 * CMP entity of a completed trade; putID or buyID names the order it completed.
 */
public abstract class TradeBean extends CmpEntityBean {
    public abstract Integer getTradeID();
    public abstract void setTradeID(Integer tradeID);
    public abstract int getSellerID();
    public abstract void setSellerID(int sellerID);
    public abstract int getBuyerID();
    public abstract void setBuyerID(int buyerID);
    public abstract int getPutID();
    public abstract void setPutID(int putID);
    public abstract int getBuyID();
    public abstract void setBuyID(int buyID);
    public abstract String getStock();
    public abstract void setStock(String stock);
    public abstract int getShares();
    public abstract void setShares(int shares);
    public abstract int getPrice();
    public abstract void setPrice(int price);
    public abstract Date getTransTime();
    public abstract void setTransTime(Date transTime);
}
