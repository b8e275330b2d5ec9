/*
 * Declares an empty final class with no fields or methods.
 */
package com.nd.android.smarthome.utils.fileselector;

public final class Placeholder {
}
