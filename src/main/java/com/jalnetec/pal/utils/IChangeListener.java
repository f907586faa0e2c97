/*
 * Single callback with no arguments, so listeners learn only that something changed.
 */
package com.jalnetec.pal.utils;

public interface IChangeListener {

    public void OnChanged();
}
