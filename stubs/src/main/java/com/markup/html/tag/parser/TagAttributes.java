// Stand-in for the markup tag parser library: hands on to jsoup (org.jsoup:jsoup).
package com.markup.html.tag.parser;

import org.jsoup.nodes.Attributes;

/**
 * The attributes of a parsed tag.
 */
public class TagAttributes {

    private final Attributes attributes;

    TagAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /** The attribute's value, or null when the tag has none of that name. */
    public String getValue(String name) {
        return attributes.hasKey(name) ? attributes.get(name) : null;
    }

    public String getValueOrDefault(String name, String defaultValue) {
        return attributes.hasKey(name) ? attributes.get(name) : defaultValue;
    }
}
