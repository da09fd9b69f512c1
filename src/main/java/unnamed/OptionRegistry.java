package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * The command-line options the program accepts.
 */
public class OptionRegistry {
    final Options options = new Options();

    /** Registers an option made by CliOptionBuilder.build. */
    public OptionRegistry addOption(Option option) {
        options.addOption(option);
        return this;
    }

    public OptionRegistry addSwitch(String opt, String longOpt, boolean hasArg, String description) {
        options.addOption(opt, longOpt, hasArg, description);
        return this;
    }
}
