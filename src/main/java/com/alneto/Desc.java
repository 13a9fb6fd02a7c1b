/*
 * Declares an empty public class with no fields or methods.
 */
package com.alneto;

public class Desc{
}
