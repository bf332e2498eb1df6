/*
 * Stand-in for the desugar runtime helper (com.google.devtools.build.android.desugar.runtime),
 * which no registry serves: prints a throwable's stack trace, as the code calls it.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
