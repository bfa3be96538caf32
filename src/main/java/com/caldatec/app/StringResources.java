/*
 * String resource table for res/values/strings.xml, built on XmlResources with the root name
 * "strings" and the one tag "string". convert turns each element's name attribute and text into a
 * pair, and every value is written back under the string tag. The JAXB annotations bind the class
 * as the "resources" root element with field access. A marshaller producing indented output is
 * built on first use and kept.
 */
package com.caldatec.app;

import com.caldatec.util.Pair;
import com.caldatec.util.exception.RuntimeIOException;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Node;

@XmlRootElement(name = "resources")
@XmlAccessorType(XmlAccessType.FIELD)
public final class StringResources extends XmlResources<String> {

    public static final File ROOT = new File("res/values/strings.xml");
    /**
     * Shared instance handed out by Resources.strings(); the constructor is package-private, so
     * outside code goes through that accessor.
     */
    static final StringResources INSTANCE = new StringResources();

    /**
     * Marked transient because, with field access, JAXB skips transient fields, so the marshaller
     * is not itself marshalled.
     */
    private transient Marshaller marshaller;

    StringResources() {
        super(ROOT, "strings", Arrays.asList("string"));
    }

    /**
     * The context and marshaller are built on the first call and reused; a JAXBException from that
     * setup is rethrown wrapped in RuntimeIOException.
     */
    private Marshaller marshaller() {
        if (marshaller == null) {
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(StringResources.class);
                Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
                jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                marshaller = jaxbMarshaller;
            } catch (JAXBException ex) {
                throw new RuntimeIOException(ex);
            }
        }

        return this.marshaller;
    }

    @Override
    protected Pair<String, String> convert(Node e) {
        Pair<String, String> pair = new Pair<>();
        pair.setFirst(e.getAttributes().getNamedItem("name").getTextContent());
        // getTextContent joins the text of all descendants, including any whitespace around the
        // value.
        pair.setSecond(e.getTextContent());
        return pair;
    }

    @Override
    protected String getTag(Set<String> tags, String value) {
        // Always "string", whatever the element tags or the value.
        return "string";
    }

}
