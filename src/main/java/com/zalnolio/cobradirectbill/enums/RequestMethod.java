package com.zalnolio.cobradirectbill.enums;

/**
 * The constant names spell the HTTP verbs, so name() gives the method text.
 */
public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
