/*
 * Converts one File's metadata into a SOAP element named File, with one child element per
 * property, each holding a text node. FileService calls marshalFile once per entry of a directory
 * listing, and once for a single file before attaching it. The file is set by the constructor or
 * by setFile and must be non-null when marshalFile runs.
 */
package com.cyvezo.jws.chapter15;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

/**
 * A simple helper class that marshalls a File object into a SOAP
 * element.  This allows us to more easily return the information
 * about a file from a directory listing.
 */
public class FileElement {

    private File file = null;

    public FileElement(File file) {
        this.file = file;
    }

    public File getFile() { return file; }
    public void setFile(File file) {
        this.file = file;
    }

    public void marshalFile(SOAPElement parent)
            throws SOAPException {
        SOAPElement fileEl = parent.addChildElement("File");
        SOAPElement nameEl = fileEl.addChildElement("Name");
        nameEl.addTextNode(file.getName());
        SOAPElement pathEl = fileEl.addChildElement("Path");
        pathEl.addTextNode(file.getPath());
        SOAPElement abspathEl = fileEl.addChildElement("AbsolutePath");
        abspathEl.addTextNode(file.getAbsolutePath());
        // If resolving the canonical path throws IOException, the CanonicalPath element has
        // already been added and stays empty. Marshalling then continues with the remaining
        // fields.
        try {
            SOAPElement canpathEl = fileEl.addChildElement("CanonicalPath");
            canpathEl.addTextNode(file.getCanonicalPath());
        }
        catch (IOException ignore) {
        }
        SOAPElement idirEl = fileEl.addChildElement("IsDirectory");
        idirEl.addTextNode(String.valueOf(file.isDirectory()));
        SOAPElement ifileEl = fileEl.addChildElement("IsFile");
        ifileEl.addTextNode(String.valueOf(file.isFile()));
        SOAPElement lastmodEl = fileEl.addChildElement("LastModified");
        // lastModified gives 0 for a file that cannot be read this way, so such a file shows the
        // epoch date. The text is in the default time zone's Date format.
        lastmodEl.addTextNode(new Date(file.lastModified()).toString());
        SOAPElement lengthEl = fileEl.addChildElement("Length");
        lengthEl.addTextNode(String.valueOf(file.length()));
        SOAPElement readEl = fileEl.addChildElement("CanRead");
        readEl.addTextNode(String.valueOf(file.canRead()));
        SOAPElement writeEl = fileEl.addChildElement("CanWrite");
        writeEl.addTextNode(String.valueOf(file.canWrite()));
        SOAPElement hiddenEl = fileEl.addChildElement("IsHidden");
        hiddenEl.addTextNode(String.valueOf(file.isHidden()));
    }
}
