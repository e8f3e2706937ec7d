import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program of this module in a JVM of its own, on the class path the README gives,
 * and returns what it printed on both streams.
 */
public class Run {
    public static String java(File dir, String... args) throws Exception {
        String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator
                + new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim();
        List<String> cmd = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        p.waitFor();
        return out;
    }

    public static String java(String... args) throws Exception {
        return java(new File("."), args);
    }
}
