/*
 * Checks ActionParser on ndaction links and plain page URLs. getUserDoType maps a readuserdo link
 * to a FrameUserDoType by the number after its last comma. It gives NONE for any other action, for
 * a link without a comma, and for null. ActionUrl.parse splits a URL into its action name, request
 * text and parameters.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.netprotocol.NdDataConst.FrameUserDoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionParserTest {

    @Test
    public void readuserdoLinksCarryTheirKindAfterTheLastComma() {
        // The number after the last comma picks the kind: 10 gives OUTER_UP here and 5 gives
        // COMMEND below. The action name matches regardless of case, and the request may itself be
        // a URL.
        assertEquals(FrameUserDoType.OUTER_UP,
                ActionParser.getUserDoType("ndaction:readuserdo(actionid=7001&commentid=c1,10)"));
        assertEquals(FrameUserDoType.COMMEND,
                ActionParser.getUserDoType("NDACTION:ReadUserDo(http://h/?actionid=30002&commentid=c1,5)"));
        assertEquals(FrameUserDoType.NONE, ActionParser.getUserDoType("ndaction:readbyte(actionid=8001&id=b1,10)"));
        assertEquals(FrameUserDoType.NONE, ActionParser.getUserDoType("ndaction:readuserdo(actionid=7001)"));
        assertEquals(FrameUserDoType.NONE, ActionParser.getUserDoType(null));
    }

    @Test
    public void actionUrlsComeApart() {
        ActionParser.ActionUrl action = ActionParser.ActionUrl.parse("ndaction:readuserdo(actionid=7001&commentid=c1,10)");
        assertEquals("readuserdo", action.getActionName());
        assertEquals("actionid=7001&commentid=c1", action.getRequest());
        // Parameter names are looked up ignoring case, so "CommentId" finds commentid, and its
        // value stops before the trailing comma.
        assertEquals("c1", action.getParameter("CommentId"));

        ActionParser.ActionUrl page = ActionParser.ActionUrl.parse("http://h/?actionid=8001&comment_type=2");
        // A URL without the ndaction prefix parses with an empty action name, and its query is
        // still read as parameters.
        assertEquals("", page.getActionName());
        assertEquals("2", page.getParameter("comment_type"));

        // A bare action without parentheses and an empty string both give null instead of an
        // ActionUrl.
        assertNull(ActionParser.ActionUrl.parse("ndaction:readbyte"));
        assertNull(ActionParser.ActionUrl.parse(""));
    }
}
