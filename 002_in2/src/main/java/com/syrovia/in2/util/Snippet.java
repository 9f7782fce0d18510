/*
 * Declares an empty class with no fields or methods.
 */
package com.syrovia.in2.util;

public class Snippet {

}
