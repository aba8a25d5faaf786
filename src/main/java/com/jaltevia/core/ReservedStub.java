/*
 * An empty class with only a public no-argument constructor.
 */
package com.jaltevia.core;

public class ReservedStub {
    public ReservedStub() {
    }

}
