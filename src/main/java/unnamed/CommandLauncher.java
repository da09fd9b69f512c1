package unnamed;

import org.apache.commons.cli.HelpFormatter;

/**
 * Prints the command-line usage to System.out.
 */
public class CommandLauncher {
    /** autoUsage adds the one-line syntax summary before the option list. */
    public void showUsage(String command, OptionRegistry registry, boolean autoUsage) {
        new HelpFormatter().printHelp(command, registry.options, autoUsage);
    }
}
