/*
 * Writes messages to the Android log under the tag "AppStore", prefixing each with the current
 * thread id and the calling class and method. The public level methods pass a level check, then
 * write splits long text into pieces, finds the first stack frame outside AppLog and logs each
 * piece at the level chosen by a character code.
 */
package com.draberen.appstore.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class AppLog {
    
    public static void info(String info) {
        if (isLoggable(Log.DEBUG))
            write('i', "AppStore", info);
    }
    
    public static void debug(String debug) {
        if (isLoggable(Log.DEBUG))
            write('d', "AppStore", debug);
    }
    
    public static void error(String error) {
        if (isLoggable(Log.ERROR))
            write('e', "AppStore", error);
    }
    
    public static void warn(String warn) {
        if (isLoggable(Log.WARN))
            write('w', "AppStore", warn);
    }
    
    /**
     * Passes only levels at or above Log.INFO; the levels passed by warn and error both meet this.
     */
    private static boolean isLoggable(int level) {
        return level >= Log.INFO;
    }
    
    /**
     * An empty text logs nothing because the loop never runs, and a null text throws on the length
     * call.
     */
    private static void write(char level, String tag, String text) {
        String out = null;
        int offset = 0;
        // Pieces are 3500 characters, but the last piece may reach 3800; for 7500 characters the
        // pieces are 0 to 3500, 3500 to 7000 and 7000 to 7500, while 3700 characters go out as one
        // piece.
        int chunk = 3500;
        int len = text.length();
        while (len > offset) {
            // Long messages are split into chunks; a remainder shorter than 3800 is written whole.
            if (offset + 3800 < len) {
                int end = offset + chunk;
                out = text.substring(offset, end);
            } else {
                out = text.substring(offset, len);
            }
            offset += chunk;

            // Only an empty piece is replaced, and none can occur here, since each piece begins
            // before the end of the text.
            out = orNoMessage(out);

            // Get caller's info
            StringBuffer tag_sb = new StringBuffer();
            // The stack trace is rebuilt for every piece, so each piece carries the same caller
            // name.
            Throwable tb = new Throwable();
            StackTraceElement[] elements = tb.fillInStackTrace().getStackTrace();

            // Get first caller.
            int i = 3;
            for (; i < elements.length; i++) {
                if (!elements[i].getClassName().equals(AppLog.class.getName())) {
                    break;
                }
            }
            String callerInfo;
            if (i < elements.length) {
                tag_sb.delete(0, tag_sb.length());
                String fullClassname = elements[i].getClassName();
                // Keeps only the simple name after the package and after any last '$', so
                // "a.b.Outer$Inner" becomes "Inner".
                String simpleClassName = fullClassname.substring(fullClassname.lastIndexOf('.') + 1);
                simpleClassName = simpleClassName.substring(simpleClassName.lastIndexOf('$') + 1);
                tag_sb.append(simpleClassName);
                tag_sb.append('.').append(elements[i].getMethodName());
                callerInfo = tag_sb.toString();
            } else {
                callerInfo = "<unknown>";
            }

            // Locale.US keeps the thread id in ASCII digits whatever the device locale; a line
            // looks like "[12] Inner.run: text".
            String format_log = String.format(Locale.US, "[%d] %s: %s",
                    Thread.currentThread().getId(), callerInfo,
                    String.valueOf(out));
            // The level character picks the matching Log method.
            switch (level) {
                case 'v':
                    Log.v(tag, format_log);
                    break;
                case 'd':
                    Log.d(tag, format_log);
                    break;
                case 'i':
                    Log.i(tag, format_log);
                    break;
                case 'w':
                    Log.w(tag, format_log);
                    break;
                case 'e':
                    Log.e(tag, format_log);
                    break;
                default:
                    Log.wtf(tag, format_log);
                    break;
            }
        }
    }
    
    private static String orNoMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            return "No msg for this report";
        }
        return str;
    }
}
