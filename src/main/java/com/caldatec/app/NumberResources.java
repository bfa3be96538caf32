/*
 * Stores named numbers in res/values/numbers.xml under a numbers root element. An Integer is
 * written with the integer tag and any other Number with the double tag, so a Long 5 comes back as
 * the Double 5.0.
 */
package com.caldatec.app;

import com.caldatec.util.Pair;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import org.w3c.dom.Node;

public class NumberResources extends XmlResources<Number> {

    static final File ROOT = new File("res/values/numbers.xml");
    static final NumberResources INSTANCE = new NumberResources();

    public NumberResources() {
        super(ROOT, "numbers", Arrays.asList("integer", "double"));
    }

    @Override
    protected String getTag(Set<String> tags, Number value) {
        return value instanceof Integer ? "integer" : "double";
    }

    @Override
    protected Pair<String, Number> convert(Node e) {
        Pair<String, Number> pair = new Pair<>();
        pair.setFirst(e.getAttributes().getNamedItem("name").getTextContent());
        String text = e.getTextContent().trim();
        // An integer tag whose text is 3.0 makes Integer.valueOf throw NumberFormatException.
        pair.setSecond("integer".equals(e.getNodeName()) ? (Number) Integer.valueOf(text) : Double.valueOf(text));
        return pair;
    }
}
