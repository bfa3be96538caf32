/*
 * Keeps a map of keyed values in step with an XML file. The constructor loads the file if it
 * exists, and the map is then changed with ordinary put and remove. flush rewrites the whole file
 * from the current entries. A subclass decides how an element becomes a key and value (convert)
 * and which tag a value is written under (getTag). Parser setup, parse and transform failures
 * surface as RuntimeIOException.
 */
package com.caldatec.app;

import com.caldatec.util.Pair;
import com.caldatec.util.exception.RuntimeIOException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Values kept in an XML file: a root element named name, holding one element per entry whose tag
 * is one of tags, with the key in its name attribute and the value as its text.
 */
public abstract class XmlResources<T> extends HashMap<String, T> implements Resources<T> {

    private final File file;
    private final String name;
    /**
     * A copy of the accepted tag names; read skips elements with other tags, and getTag receives
     * it to choose among them.
     */
    private final Set<String> tags;

    protected XmlResources(File file, String name, List<String> tags) {
        this.file = Objects.requireNonNull(file, "file");
        this.name = Objects.requireNonNull(name, "name");
        this.tags = new HashSet<>(tags);

        // A missing file leaves the map empty, and a later flush creates it. read runs inside this
        // constructor, so a subclass's convert is called before that subclass's own fields are
        // set.
        if (file.exists()) {
            read();
        }
    }

    protected abstract String getTag(Set<String> tags, T value);

    protected abstract Pair<String, T> convert(Node e);

    private void read() {
        try {
            // Only direct children of the root are examined; the root's own tag is not compared
            // with name.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getChildNodes();

            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);

                // Text, comment and whitespace nodes are skipped, and so are elements with
                // unlisted tags, such as other in a strings file. For a repeated key, put keeps
                // the last element's value.
                if (node.getNodeType() == Node.ELEMENT_NODE && tags.contains(node.getNodeName())) {
                    Pair<String, T> pair = convert(node);
                    put(pair.getFirst(), pair.getSecond());
                }
            }
        } catch (IOException | SAXException | ParserConfigurationException ex) {
            throw new RuntimeIOException(ex);
        }
    }

    @Override
    public void flush() {
        try {
            // A fresh document is built on each call, so entries removed from the map also
            // disappear from the file.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(name);
            document.appendChild(root);

            for (Map.Entry<String, T> entry : entrySet()) {
                Element element = document.createElement(getTag(tags, entry.getValue()));
                element.setAttribute("name", entry.getKey());
                // The text is the value's toString, which convert must be able to parse back; a
                // null value becomes the text null.
                element.setTextContent(String.valueOf(entry.getValue()));
                root.appendChild(element);
            }

            // A folder that can't be made fails the write below.
            file.getAbsoluteFile().getParentFile().mkdirs();

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Writing to a StreamResult on the file replaces its previous contents.
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (ParserConfigurationException | TransformerException ex) {
            throw new RuntimeIOException(ex);
        }
    }
}
