package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;

/**
 * Static option builder: the setters collect the settings of the next option, build(opt) makes it
 * and clears them.
 */
public class CliOptionBuilder {
    public static void argName(String name) {
        OptionBuilder.withArgName(name);
    }

    public static void longName(String name) {
        OptionBuilder.withLongOpt(name);
    }

    public static void description(String text) {
        OptionBuilder.withDescription(text);
    }

    public static void valueSeparator(char separator) {
        OptionBuilder.withValueSeparator(separator);
    }

    /** The option takes any number of values. */
    public static void multipleValues() {
        OptionBuilder.hasArgs();
    }

    /** The option takes one value. */
    public static void singleValue() {
        OptionBuilder.hasArg();
    }

    public static Option build(String opt) {
        return OptionBuilder.create(opt);
    }
}
