/*
 * Holds one compile-time logging switch, ON, fixed at true.
 */
package com.torrolin.videoquotes;

public class LoggerConfig {
    public static final boolean ON = true;
}
