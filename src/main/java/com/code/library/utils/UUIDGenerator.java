package com.code.library.utils;

import java.util.UUID;

/**
 * Random UUID text, used for message fingerprints and ids.
 */
public class UUIDGenerator {

    private UUIDGenerator() {
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
