/*
 * Checks that VigenereCypher changes the text and that the same key decodes it back, that SHA1
 * gives the expected Base64 digest of "abc", and that RandomString draws 40 letters and digits
 * that differ between two calls.
 */
package com.branero.connections.implementation.securityalgorithms;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 33: VigenereCypher, SHA1 and RandomString. */
@RunWith(RobolectricTestRunner.class)
public class SecurityAlgorithmsTest {

    @Test
    public void helpersCypherHashAndDraw() {
        String cyphed = VigenereCypher.cyphe("Hello, world", "key");
        assertNotEquals("Hello, world", cyphed);
        assertEquals("Hello, world", VigenereCypher.decype(cyphed, "key"));
        // The expected value is 28 Base64 characters, the length a 20-byte digest takes.
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", SHA1.calculate("abc"));
        String random = RandomString.createOfLen(40);
        assertTrue(random, random.matches("[0-9a-zA-Z]{40}"));
        // Two independent 40-character draws coming out the same is treated as practically
        // impossible.
        assertNotEquals(random, RandomString.createOfLen(40));
    }
}
