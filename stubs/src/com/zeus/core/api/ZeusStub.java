// Support for the zeus SDK stand-ins (no part of the real SDK): the properties file and recording.
package com.zeus.core.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

/**
 * The stand-ins' answers come from a properties file, read again on every query, so a test may
 * switch files (or rewrite one) at any time.
 */
public final class ZeusStub {

    /** System property naming the properties file. */
    public static final String CONFIG_PROPERTY = "zeus.config";
    /** File read when CONFIG_PROPERTY is not set. */
    public static final String DEFAULT_CONFIG = "stubs/zeus.properties";

    private ZeusStub() {
    }

    /** Path of the properties file in use. */
    public static String configPath() {
        return System.getProperty(CONFIG_PROPERTY, DEFAULT_CONFIG);
    }

    /** The value of key in the properties file, or null when absent. */
    public static String get(String key) {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(configPath()), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties.getProperty(key);
    }

    /** Adds entry to list and prints it after the name of the recording SDK. */
    public static void record(List<String> list, String sdk, String entry) {
        list.add(entry);
        System.out.println(sdk + " " + entry);
    }
}
