// Stand-in for the debug logger `logging.core.Logger` that the particle code calls (no public library
// of that name was found): formats the message and writes it to the Android log.
package logging.core;

import android.util.Log;

public class Logger {

    public static void debug(String format, Object... args) {
        Log.d("Logger", String.format(format, args));
    }
}
