/*
 * Checks that each message name the main sources read through PowerMsg.get() is a public PowerMsg
 * field with non-empty text. A regex pass over every .java file under src/main/java gathers the
 * names. Reflection on the PowerMsg instance then reads each name, and all failures are reported
 * together in one assertion.
 */
package com.st.microxplorer.plugins.power;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class PowerMsgTest {

    /**
     * Every PowerMsg.get().NAME read in src/main/java is a field of PowerMsg with a non-empty text
     * from PCC.properties.
     */
    @Test
    public void everyTextReadByTheCodeHasAValue() throws IOException, ReflectiveOperationException {
        // Group 1 is the identifier written right after the call; a use with whitespace between
        // the dot and the name does not match.
        Pattern use = Pattern.compile("PowerMsg\\.get\\(\\)\\.(\\w+)");
        Set<String> names = new TreeSet<>();
        List<Path> sources;
        // The path is relative, so the test must run from the project root.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path source : sources) {
            Matcher matcher = use.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
            while (matcher.find()) {
                names.add(matcher.group(1));
            }
        }
        // Guards against a wrong root, which would find no names and let the test pass with
        // nothing checked.
        assertTrue("no PowerMsg use found", names.size() > 0);

        Set<String> missing = new TreeSet<>();
        for (String name : names) {
            Field field;
            try {
                // getField sees only public fields, so a private field with the name is reported
                // as missing.
                field = PowerMsg.class.getField(name);
            } catch (NoSuchFieldException e) {
                missing.add(name + " (no field)");
                continue;
            }
            String text = (String) field.get(PowerMsg.get());
            if (text == null || text.isEmpty()) {
                missing.add(name + " (no text)");
            }
        }
        assertTrue("PowerMsg texts missing: " + missing, missing.isEmpty());
    }
}
