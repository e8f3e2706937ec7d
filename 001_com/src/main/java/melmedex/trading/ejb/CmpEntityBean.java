package melmedex.trading.ejb;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * The container callbacks that the CMP entity beans leave to the container. Each bean's
 * key comes from the key generator in openejb-jar.xml, so ejbCreate gives null.
 */
public abstract class CmpEntityBean implements EntityBean {
    public Integer ejbCreate() {
        return null;
    }

    public void ejbPostCreate() {
    }

    public void setEntityContext(EntityContext context) {
    }

    public void unsetEntityContext() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbLoad() {
    }

    public void ejbStore() {
    }

    public void ejbRemove() {
    }
}
