/*
 * An empty class with no fields or methods, only the default constructor.
 */
package com.bc.mediation.core;

public class AdConstants {
}
