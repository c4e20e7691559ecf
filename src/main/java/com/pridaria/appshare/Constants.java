/*
 * Declares an empty final class with no fields or methods.
 */
package com.pridaria.appshare;

public final class Constants {
}
