/*
 * Declares an empty class with no fields or methods.
 */
package ru.draritix.celltowerlocator.locator;

public class MozillaRequest {

}
