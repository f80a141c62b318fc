/*
 * Checks that throw AssertException, a subclass of AssertionError, whether or not JVM assertions
 * are enabled. fail(null) throws with no message, and any other string becomes the message.
 */
package jp.co.galvavik.m777.util;

public class Assertions {
    public static void fail() {
        fail(null);
    }

    public static void fail(String str) {
        if (str != null) {
            throw new AssertException(str);
        }
        throw new AssertException();
    }
    public static void assertWithMessage(String str, boolean z) {
        if (!z) {
            fail(str);
        }
    }
    public static void assertTrue(boolean z) {
        assertWithMessage(null, z);
    }

    /**
     * It extends AssertionError, so catch (Exception) blocks don't catch it.
     */
    public static class AssertException extends AssertionError {
        private static final long serialVersionUID = 1;

        private static String emptyIfNull(String str) {
            return str == null ? "" : str;
        }

        public AssertException() {
        }

        public AssertException(String str) {
            super(emptyIfNull(str));
        }
    }
}
