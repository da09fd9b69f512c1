package unnamed;

import org.apache.commons.cli.CommandLine;

/**
 * The options found on one command line.
 */
public class ParsedArguments {
    private final CommandLine line;

    ParsedArguments(CommandLine line) {
        this.line = line;
    }

    public boolean hasOption(String opt) {
        return line.hasOption(opt);
    }

    /** The first value of the option, or null. */
    public String getValue(String opt) {
        return line.getOptionValue(opt);
    }

    /** Every value of the option, or null. */
    public String[] getValues(String opt) {
        return line.getOptionValues(opt);
    }
}
