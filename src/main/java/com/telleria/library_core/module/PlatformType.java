package com.telleria.library_core.module;

/**
 * The core parts a result comes from, passed back to the listeners.
 */
public enum PlatformType {
    UPDATE,
    LOCATION
}
