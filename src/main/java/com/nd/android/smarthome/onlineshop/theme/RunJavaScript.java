/*
 * Declares an empty interface with no methods.
 */
package com.nd.android.smarthome.onlineshop.theme;

public interface RunJavaScript {
}
