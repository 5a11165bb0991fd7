/*
 * Checks NetUtils reading streams and JSON properties with fallback defaults, the patterns
 * SmardDateFormat tries one after another, and the push and pull rules of SimpleNonRepeatedQueue.
 */
package com.branero.connections.implementation.util;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.text.*;
import java.util.Date;

/** Job 33: NetUtils, SmardDateFormat and SimpleNonRepeatedQueue. */
public class UtilTest {

    @Test
    public void netUtilsReadStreamsAndProperties() throws Exception {
        // The first reader keeps the line break and decodes "ñ" as UTF-8.
        assertEquals("a\nñ", NetUtils.getStringFromInputStream(new ByteArrayInputStream("a\nñ".getBytes("UTF-8"))));
        // The second reader drops line breaks, so "a\nb" becomes "ab".
        assertEquals("ab", NetUtils.getStringFromInputStream2(new ByteArrayInputStream("a\nb".getBytes("UTF-8"))));
        JSONObject json = new JSONObject("{\"i\":\"7\",\"s\":\"x\",\"b\":true,\"d\":\"01-02-2020\",\"t\":1700000000}");
        // The text "7" is read as 7 because the default is an int; "x" can't be read that way, so
        // the default -1 comes back; a missing key gives its default.
        assertEquals(7, NetUtils.tryToGetProperty(json, "i", 0));
        assertEquals(true, NetUtils.tryToGetProperty(json, "b", false));
        assertEquals(-1, NetUtils.tryToGetProperty(json, "s", -1));
        assertEquals("no", NetUtils.tryToGetProperty(json, "missing", "no"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").parse("01-02-2020"), NetUtils.tryToGetDate(json, "d", "dd-MM-yyyy", null));
        // "x" does not fit the pattern, so the default null comes back.
        assertEquals(null, NetUtils.tryToGetDate(json, "s", "dd-MM-yyyy", null));
        // t holds seconds, and the date is that value times 1000 in milliseconds.
        assertEquals(new Date(1700000000000L), NetUtils.tryToGetUTCDate(json, "t", null));
    }

    @Test
    public void smardDateFormatTriesEachPattern() throws Exception {
        SmardDateFormat format = new SmardDateFormat();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss z").parse("01-02-2020 10:00:00 UTC"), format.parse("01-02-2020 10:00:00 UTC"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse("01-02-2020 10:00:00"), format.parse("01-02-2020 10:00:00"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").parse("01-02-2020"), format.parse("01-02-2020"));
        // Slashes fit none of the patterns, so parse throws ParseException.
        try { format.parse("2020/02/01"); fail(); } catch (ParseException expected) { }
    }

    @Test
    public void queueRefusesHeldItemsAndGivesTheLastFirst() {
        SimpleNonRepeatedQueue<String> queue = new SimpleNonRepeatedQueue<>();
        queue.push("a");
        queue.push("b");
        // A held item is refused with false; pull gives the last pushed item first, null when
        // empty, and a pulled item can be pushed again.
        assertFalse(queue.push("a"));
        assertEquals("b", queue.pull());
        assertEquals("a", queue.pull());
        assertEquals(null, queue.pull());
        assertEquals(true, queue.push("a"));
    }
}
