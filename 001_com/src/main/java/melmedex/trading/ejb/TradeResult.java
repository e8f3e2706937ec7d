/*
 * Serializable value object returned by every Trading method, carrying public fields, a bean
 * accessor pair for each field and a toString that prints all ten. The no-arg constructor and the
 * accessor pairs let a bean serializer rebuild it by reflection, as TradingIT does by mapping it
 * to urn:stocktrading traderesult. Fields that a given result never sets keep their Java defaults,
 * 0 or null.
 */
package melmedex.trading.ejb;

import java.io.Serializable;

/**
 * The outcome of an order, a status query or a retraction. Status: 1 traded, 2 open,
 * 3 retracted, 4 unknown put, 5 unknown buy; tradeType: 1 put, 2 buy.
 */
public class TradeResult implements Serializable {
    /**
     * One of the codes listed above; TradingIT's count keeps only entries whose status is 2.
     */
    public int status;
    public int tradeID;
    public int sellerID;
    public int buyerID;
    public int putID;
    public int buyID;
    public int tradeType;
    public String stock;
    public int price;
    public int shares;

    /**
     * Bean serializers need a public no-arg constructor so they can create the object before
     * setting its properties.
     */
    public TradeResult() {
    }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getTradeID() { return tradeID; }
    public void setTradeID(int tradeID) { this.tradeID = tradeID; }
    public int getSellerID() { return sellerID; }
    public void setSellerID(int sellerID) { this.sellerID = sellerID; }
    public int getBuyerID() { return buyerID; }
    public void setBuyerID(int buyerID) { this.buyerID = buyerID; }
    public int getPutID() { return putID; }
    public void setPutID(int putID) { this.putID = putID; }
    public int getBuyID() { return buyID; }
    public void setBuyID(int buyID) { this.buyID = buyID; }
    public int getTradeType() { return tradeType; }
    public void setTradeType(int tradeType) { this.tradeType = tradeType; }
    public String getStock() { return stock; }
    public void setStock(String stock) { this.stock = stock; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getShares() { return shares; }
    public void setShares(int shares) { this.shares = shares; }

    /**
     * Prints shares before price, which is not the field order. TradingIT expects text in exactly
     * this form, such as "stock=SUNW, shares=1000, price=2000", so changing the format breaks it.
     */
    public String toString() {
        return "TradeResult[status=" + status + ", tradeID=" + tradeID + ", sellerID=" + sellerID
                + ", buyerID=" + buyerID + ", putID=" + putID + ", buyID=" + buyID
                + ", tradeType=" + tradeType + ", stock=" + stock + ", shares=" + shares
                + ", price=" + price + "]";
    }
}
