/*
 * Entry point for a scripted run: one JUnit test starts the app through AppDriver, echoing each
 * logged line with a "| " prefix, then reads the file named by the run.script system property and
 * runs it line by line. Each step's first word picks a driver method, and the rest of the line is
 * its argument. Blank lines and lines starting with # are skipped, and with no script the run ends
 * as soon as start settles.
 */
package com.sydetro.run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (run.sh): the app under Robolectric from its own manifest, the game server stand-in on
 * this machine, and the script given by -Drun.script doing a user's and the game's part, one step a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver(line -> System.out.println("| " + line));
        driver.start();
        // An unset or empty property makes the run only start the app.
        String script = System.getProperty("run.script", "");
        if (script.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first whitespace only, so tap Sign in passes the whole label Sign in
            // to tap.
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "tap":
                    driver.tap(rest);
                    break;
                case "type":
                    // type takes a field id and then the text, so type email a b sets field email
                    // to a b; a step without text throws ArrayIndexOutOfBoundsException.
                    driver.type(rest.split("\\s+", 2)[0], rest.split("\\s+", 2)[1]);
                    break;
                case "grant":
                    driver.grant();
                    break;
                case "back":
                    driver.back();
                    break;
                case "wait":
                    driver.waitMs(Long.parseLong(rest));
                    break;
                case "background":
                    driver.background();
                    break;
                case "foreground":
                    driver.foreground();
                    break;
                case "game":
                    // A bare method name has no dot, so game sends the rest of the line as one
                    // string to postMessage on the default bridge class.
                    driver.call("postMessage", List.of(rest));
                    break;
                case "call": {
                    List<String> args = words(rest);
                    // words returns a mutable list, so remove(0) takes the target off the front
                    // and leaves only the method's arguments.
                    driver.call(args.remove(0), args);
                    break;
                }
                case "js": {
                    List<String> args = words(rest);
                    driver.js(args.remove(0), args.remove(0), args);
                    break;
                }
                case "shot":
                    // A relative directory, resolved against the working directory of the run.
                    driver.shot(new File("shots"), rest);
                    break;
                case "install":
                    driver.install(rest);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
        }
    }

    /** Words of a step; "quoted text" is one word. */
    static List<String> words(String step) {
        List<String> out = new ArrayList<>();
        // Group 1 is a quoted word, with backslash pairs allowed inside, and group 2 is a bare
        // word. For example, a "b \"c\" d" e gives a, then b "c" d, then e; only escaped quotes
        // are unescaped, and other backslash pairs stay as written.
        Matcher matcher = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(step);
        while (matcher.find()) {
            out.add(matcher.group(1) != null ? matcher.group(1).replace("\\\"", "\"") : matcher.group(2));
        }
        return out;
    }
}
