/*
 * Exposes one string key and its matching string value, read-only.
 */
package com.jalnetec.pal.wifi;

public interface IPair {
    String getKey();
    String getValue();
}
