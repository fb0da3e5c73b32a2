// Stand-in for the markup tag parser library: hands on to jsoup (org.jsoup:jsoup).
package com.markup.html.tag.parser;

import com.markup.html.tag.parser.error.TagParseException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Parses one HTML tag, such as an img tag, into its attributes.
 */
public class TagParser {

    public static TagAttributes parse(String tag) throws TagParseException {
        if (tag == null || !tag.trim().startsWith("<")) {
            throw new TagParseException("not a tag: " + tag);
        }
        Element e = Jsoup.parseBodyFragment(tag).body().children().first();
        if (e == null) {
            throw new TagParseException("no element in: " + tag);
        }
        return new TagAttributes(e.attributes());
    }
}
