package com.cyvezo.jws.chapter15;

import java.util.Iterator;

import javax.xml.soap.SOAPElement;

/**
 * Static helpers for reading SOAP child elements by name; not meant to be instantiated.
 */
public class DocumentUtils {
    private DocumentUtils() {
        // Nikt nie powinien tworzyć instancji tej klasy.
    }

    /**
     * Szuka potomka elementu SOAPElement zgodnie z  
     * dostarczoną przez klienta nazwą lokalną.
     * @return the child element, or <CODE>null</CODE> if there was not one
     * with the matching name.
     */
    public static SOAPElement findChild(SOAPElement parent, String childName) {
        // Only the local name is compared, so namespace and prefix are ignored. The first match in
        // document order is returned.
        Iterator i = parent.getChildElements();
        while (i.hasNext()) {
            SOAPElement child = (SOAPElement)i.next();
            String localName = child.getElementName().getLocalName();
            if (localName.equals(childName)) 
                return child;
        }
        return null;
    }

    /**
     * Szuka potomka elementu SOAPElement zgodnie z  
     * dostarczoną przez klienta nazwą lokalną i zwraca  
     * jego wartość. 
     * @return the value of the child element, or <CODE>null</CODE> 
     * if there was not one with the matching name.
     */
    public static String findValueOfChild(SOAPElement parent, String childName) {
        // Both servlets check the result for null and treat null as a failed or unknown message.
        SOAPElement child = findChild(parent, childName);
        if (child == null) return null;
        else return child.getValue();
    }
}
