/*
 * Parses argument arrays with Commons CLI's PosixParser against MainFrameWindow.commandOptions,
 * checking the values options receive, that an unknown option is refused and that the printed
 * usage names every option.
 */
package dalrinex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import unnamed.AppState;
import unnamed.ArgumentUtil;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.CommandLine;

/** The desktop command line, parsed against MainFrameWindow's options. */
class CommandLineTest {
    private static CommandLine parse(String... args) throws ParseException {
        // Called before every parse so commandOptions is filled whatever order the tests run in.
        MainFrameWindow.initCommandOptions();
        return new PosixParser().parse(MainFrameWindow.commandOptions, args);
    }

    @Test
    void optionsGiveTheirValues() throws Exception {
        CommandLine parsed = parse("-o", "host", "-p", "21", "-t", "FTP", "-c", "a", "b");
        assertEquals("host", parsed.getOptionValue("o"));
        assertEquals("21", parsed.getOptionValue("p"));
        assertEquals("FTP", parsed.getOptionValue("t"));
        // Option -c takes both "a" and "b" as its values, and joinValues joins them with a space.
        assertEquals("a b", ArgumentUtil.joinValues(parsed.getOptionValues("c")));
    }

    @Test
    void unknownOptionIsRefused() {
        assertThrows(ParseException.class, () -> parse("-Q"));
    }

    @Test
    void helpListsEveryOption() throws Exception {
        assertTrue(parse("-h").hasOption("h"));
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // printUsage writes to System.out, so it is swapped for a buffer and restored in finally
        // even if printing fails.
        System.setOut(new PrintStream(buffer, true));
        try {
            MainFrameWindow.printUsage();
        } finally {
            System.setOut(stdout);
        }
        String usage = buffer.toString();
        assertTrue(usage.startsWith("usage: javaws " + AppState.getInstance().clientJnlpUrl), usage);
        // Each of the twenty short options must appear as " -x," in the usage text.
        for (String opt : "c s n h l k o p u w m a v t q r y x z d".split(" ")) {
            assertTrue(usage.contains(" -" + opt + ","), opt);
        }
    }
}
