/*
 * Declares an empty class with no fields or methods.
 */
package com.quadenex.kernel;

public class GroupBuyParse {}
