/*
 * Declares an empty final class with no fields or methods.
 */
package com.nd.android.resourceids;

public final class PlaceholderIds {
}
