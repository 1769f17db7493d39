package extra;

public class Logger {
    // No-op: log messages are discarded.
    public static void log(String input) {
    }
}
