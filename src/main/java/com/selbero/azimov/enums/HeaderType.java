package com.selbero.azimov.enums;

/**
 * Header layout of a details page; the style option "type" names it in lower case.
 */
public enum HeaderType {
    WIDE, TITLE, DEFAULT
}
