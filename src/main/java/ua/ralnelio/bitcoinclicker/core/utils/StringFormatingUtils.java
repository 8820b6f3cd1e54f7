/*
 * Empty class in the core utilities package; it declares no fields or methods.
 */
package ua.ralnelio.bitcoinclicker.core.utils;

public class StringFormatingUtils {
}
