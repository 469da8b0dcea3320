/*
 * Stand-in for the JDK 8 internal JAX-WS type com.sun.xml.internal.ws.api.Component, which Java 17
 * no longer has. It is only the type of an unused field of FgMain, so no member is needed.
 */
package com.sun.xml.internal.ws.api;

/**
 * Unlike the JDK 8 interface, it declares no getSPI method.
 */
public interface Component {
}
