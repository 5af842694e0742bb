// Stand-in for the Adjust SDK's log levels (com.adjust.sdk.LogLevel): the two the program sets.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, SUPRESS
}
