/*
 * Checks that RegexMatcher matches only whole strings, exposes capture groups after a match and
 * clears them after a miss, and that a bad pattern throws IllegalArgumentException without
 * replacing the pattern already compiled.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RegexMatcherTest {

    @Test
    void matchesWholeStringsAndReturnsGroups() {
        // The trailing braces create an anonymous subclass of RegexMatcher.
        RegexMatcher matcher = new RegexMatcher("(\\w+)-(\\d+)") {};
        assertTrue(matcher.matches("abc-12"));
        assertEquals("abc", matcher.group(1));
        assertEquals("12", matcher.group(2));

        assertFalse(matcher.matches("abc-12 tail"), "a matching prefix is not a match");
        // After the failed match, group 1 reads null instead of the earlier "abc".
        assertNull(matcher.group(1));
    }

    @Test
    void rejectsBadExpressionAndKeepsThePreviousOne() {
        assertThrows(IllegalArgumentException.class, () -> new RegexMatcher("(unclosed") {});

        RegexMatcher matcher = new RegexMatcher("a+") {};
        assertThrows(IllegalArgumentException.class, () -> matcher.compile("[z"));
        assertTrue(matcher.matches("aaa"));
    }
}
