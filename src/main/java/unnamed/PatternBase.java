package unnamed;

/**
 * Base of the string matchers; RegexMatcher is the regular expression one.
 */
public abstract class PatternBase {
}
