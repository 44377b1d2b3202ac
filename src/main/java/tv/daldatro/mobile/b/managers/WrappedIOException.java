/*
 * Builds an IOException whose message appends the cause's message in brackets, such as "Read
 * failed [timeout]", and whose stack trace is copied from the cause.
 */
package tv.daldatro.mobile.b.managers;

import java.io.IOException;

public class WrappedIOException
{
    public static IOException wrap(final String errorMessage, final Throwable cause)
    {
        IOException ex;
        ex = new IOException(errorMessage + " [" + cause.getMessage() + "]", cause);
        StackTraceElement[] stackTraceElements = cause.getStackTrace();
        ex.setStackTrace(stackTraceElements);
        return ex;
    }
}
