/*
 * Compiles one regular expression at construction and tests whole strings against it, keeping the
 * groups of the last successful match.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class RegexMatcher extends PatternBase

{
  private Pattern pattern = null;

  private MatchResult lastMatch = null;
  public Matcher matcher = null;
  
  public
  RegexMatcher(String expr)
  {
    super();
    compile(expr);
  }  
  
  public final boolean matches(String value) {
    // Cleared first, so after a failed match group returns null rather than groups from an earlier
    // one.
    lastMatch = null;
    matcher = pattern.matcher(value);
    
    // matches requires the whole value to match, not a substring; the snapshot keeps the groups
    // readable even if the public matcher is reused.
    if (matcher.matches()) {
      lastMatch = matcher.toMatchResult();
    }
    
    if (null != lastMatch) {
      return true;
    }
    
    return false;
  }


  public final String group(int index) {
    if (lastMatch == null) {
      return null;
    }
    
    return lastMatch.group(index);
  }
  
  public final boolean compile(String expression) {
    try {
      pattern = Pattern.compile(expression);
    } catch (PatternSyntaxException e) {
      throw new IllegalArgumentException("Unparseable regex supplied: " + expression);
    }
    
    if (pattern != null) {
      return true;
    }
    
    return false;
    
  }
}
