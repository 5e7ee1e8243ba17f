/*
 * Declares an empty final class with no fields or methods.
 */
package com.amazon.cardreader;

public final class ReaderCardRegistry {

}
