/*
 * Checks that BALogUtilities writes both kinds of entry under one tag, read back through
 * Robolectric's ShadowLog. A level and message come out as the level name, a colon and the
 * message. An exception comes out at ERROR with its file, class, method and line number, and the
 * exception's own text.
 */
package burrows.apps.lib.utilities;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BALogUtilitiesTest {

    @Test
    public void messagesAndExceptionsReachTheLog() {
        BALogUtilities.log(Log.WARN, "careful");
        BALogUtilities.log(new IllegalStateException("broken"));

        final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BA_LOG_UTILITIES");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("WARN: careful", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        final String message = logs.get(1).msg;
        // Only containment is checked, since the file, class, method and line values depend on
        // where the exception was built.
        for (final String part : new String[]{"ERROR: File Name:\t", "\nClass Name:\t", "\nMethod Name:\t",
                "\nLine Number:\t", "java.lang.IllegalStateException: broken"}) {
            assertTrue(message, message.contains(part));
        }
    }
}
