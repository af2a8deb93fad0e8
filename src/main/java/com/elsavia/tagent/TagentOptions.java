package com.elsavia.tagent;

/**
 * Options fixed when the manager is made.
 */
public class TagentOptions {
    /** AES-128 key (16 characters) of the saved event files. */
    public String aesKey = "e1sAv1a#tAg3nt!k";
}
