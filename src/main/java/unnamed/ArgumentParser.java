package unnamed;

/**
 * Parses a command line against an option registry.
 */
public interface ArgumentParser {
    ParsedArguments parse(OptionRegistry options, String[] args) throws ParseException2;
}
