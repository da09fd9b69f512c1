package unnamed;

import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * POSIX-style parser: an option with several values takes every following non-option word.
 */
public class DefaultArgumentParser implements ArgumentParser {
    public ParsedArguments parse(OptionRegistry options, String[] args) throws ParseException2 {
        try {
            return new ParsedArguments(new PosixParser().parse(options.options, args));
        } catch (ParseException e) {
            throw new ParseException2(e.getMessage(), e);
        }
    }
}
