/*
 * Routes log output through one Android Log tag. The exception overloads prepend a header naming
 * the file, class, method and line of a frame from the current thread's stack, then the
 * exception's stack trace. The string overload passes its text as is. Each message goes to logger,
 * which picks the Log method by priority and prefixes the level name.
 */
package burrows.apps.lib.utilities;

import android.util.Log;

public class BALogUtilities {

    private final static String BA_LOG_UTILITIES = "BA_LOG_UTILITIES";

    private static class StackTraceBuilder {

        /**
         * Index into Thread.getStackTrace, counted from the top of the stack at construction, so
         * adding or removing a call layer before this constructor changes which frame is reported.
         */
        private static final int STACK = 2;
        private final StackTraceElement stackTraceElement;

        public StackTraceBuilder() throws SecurityException {
            final StackTraceElement[] stackTrace = Thread.currentThread()
                                                         .getStackTrace();
            stackTraceElement = stackTrace[STACK];
        }

        /**
         * Each field ends with a newline so the header sits on its own lines above the stack trace
         * text appended in log.
         */
        public String build() {
            return "File Name:\t" + this.getFileName() + "\n" +
                    "Class Name:\t" + this.getClassName() + "\n" +
                    "Method Name:\t" + this.getMethodName() + "\n" +
                    "Line Number:\t" + this.getLineNumber() + "\n";
        }

        private String getClassName() {
            return stackTraceElement.getClassName();
        }

        private String getFileName() {
            return stackTraceElement.getFileName();
        }

        private int getLineNumber() {
            return stackTraceElement.getLineNumber();
        }

        private String getMethodName() {
            return stackTraceElement.getMethodName();
        }
    }

    public static void log(final Exception lE) {
        // Logs at ERROR priority.
        log(Log.ERROR, lE);
    }

    public static void log(final int lLogPriority, final Exception lE) {
        logger(lLogPriority, new StackTraceBuilder().build() + Log.getStackTraceString(lE));
    }

    public static void log(final int lLogPriority, final String lString) {
        logger(lLogPriority, lString);
    }

    private static void logger(final int lLogPriority, final String lLogMessage) {
        switch (lLogPriority) {
            // ASSERT goes through Log.v, so it shows at verbose level, marked only by its "ASSERT:
            // " prefix.
            case Log.ASSERT:
                Log.v(BA_LOG_UTILITIES,
                        "ASSERT: " + lLogMessage);
                break;
            case Log.DEBUG:
                Log.d(BA_LOG_UTILITIES,
                        "DEBUG: " + lLogMessage);
                break;
            case Log.ERROR:
                Log.e(BA_LOG_UTILITIES,
                        "ERROR: " + lLogMessage);
                break;
            case Log.INFO:
                Log.i(BA_LOG_UTILITIES,
                        "INFO: " + lLogMessage);
                break;
            case Log.VERBOSE:
                Log.v(BA_LOG_UTILITIES,
                        "VERBOSE: " + lLogMessage);
                break;
            case Log.WARN:
                Log.w(BA_LOG_UTILITIES,
                        "WARN: " + lLogMessage);
                break;
            // Any other priority value, such as 42, is logged like Log.ERROR.
            default:
                Log.e(BA_LOG_UTILITIES,
                        "ERROR: " + lLogMessage);
        }
    }

}
