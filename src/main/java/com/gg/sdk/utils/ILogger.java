/*
 * Logging contract with a debug switch and debug, error and warning lines.
 */
package com.gg.sdk.utils;

/**
 * LogCat工具
 */
public interface ILogger {

    void setDebug(boolean debug);

    void logD(String msg);

    void logE(String msg);

    void logW(String msg);
}
