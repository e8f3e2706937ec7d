package melmedex.trading.ejb;

/**
 * CMP entity of a trader who may log in.
 */
public abstract class TraderBean extends CmpEntityBean {
    public abstract Integer getTraderID();
    public abstract void setTraderID(Integer traderID);
    public abstract String getUserID();
    public abstract void setUserID(String userID);
    public abstract String getPassword();
    public abstract void setPassword(String password);
}
