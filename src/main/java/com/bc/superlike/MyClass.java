/*
 * Declares an empty public class with no fields or methods.
 */
package com.bc.superlike;

public class MyClass {
}
