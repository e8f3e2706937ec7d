/*
 * Small replacement for the JAXM API (javax.xml.messaging), which no registry serves:
 * only the members this project calls. Messages are read and written with SAAJ.
 */
package javax.xml.messaging;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * A servlet that turns each POSTed SOAP message into a call of onMessage of the
 * ReqRespListener that the subclass is, and sends back the reply it returns.
 */
public abstract class JAXMServlet extends HttpServlet {

    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        try {
            MimeHeaders headers = new MimeHeaders();
            Enumeration names = req.getHeaderNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                Enumeration values = req.getHeaders(name);
                while (values.hasMoreElements()) {
                    headers.addHeader(name, (String) values.nextElement());
                }
            }
            SOAPMessage msg = MessageFactory.newInstance().createMessage(headers, req.getInputStream());
            SOAPMessage reply = ((ReqRespListener) this).onMessage(msg);
            if (reply == null) {
                resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
                return;
            }
            if (reply.saveRequired()) {
                reply.saveChanges();
            }
            resp.setStatus(HttpServletResponse.SC_OK);
            Iterator it = reply.getMimeHeaders().getAllHeaders();
            while (it.hasNext()) {
                MimeHeader header = (MimeHeader) it.next();
                resp.addHeader(header.getName(), header.getValue());
            }
            reply.writeTo(resp.getOutputStream());
        } catch (SOAPException e) {
            throw new ServletException(e);
        }
    }
}
