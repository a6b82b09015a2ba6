package com.parse;

/** Lets tests drop Parse's state, so that the next test's Application initialises it again. */
public class ParseReset {
    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
