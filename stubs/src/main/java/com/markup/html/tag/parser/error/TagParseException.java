// Stand-in for the markup tag parser library: hands on to jsoup (org.jsoup:jsoup).
package com.markup.html.tag.parser.error;

/**
 * The text was not a tag that could be parsed.
 */
public class TagParseException extends Exception {

    public TagParseException(String message) {
        super(message);
    }
}
