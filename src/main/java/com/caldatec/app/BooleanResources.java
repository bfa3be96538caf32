/*
 * Boolean resource table for res/values/booleans.xml, built on XmlResources with the root name
 * "booleans" and the one tag "boolean". Each element becomes a name/value pair, and every value is
 * written back under the boolean tag.
 */
package com.caldatec.app;

import com.caldatec.util.Pair;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import org.w3c.dom.Node;

public class BooleanResources extends XmlResources<Boolean> {

    static final File ROOT = new File("res/values/booleans.xml");
    static final BooleanResources INSTANCE = new BooleanResources();

    public BooleanResources() {
        super(ROOT, "booleans", Arrays.asList("boolean"));
    }

    @Override
    protected String getTag(Set<String> tags, Boolean value) {
        return "boolean";
    }

    @Override
    protected Pair<String, Boolean> convert(Node e) {
        Pair<String, Boolean> pair = new Pair<>();
        pair.setFirst(e.getAttributes().getNamedItem("name").getTextContent());
        // parseBoolean gives true only for "true" in any letter case; any other text, including
        // text with surrounding whitespace, gives false.
        pair.setSecond(Boolean.parseBoolean(e.getTextContent()));
        return pair;
    }
}
