/*
 * Declares an empty class with no fields or methods.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class LensBrain {
}
