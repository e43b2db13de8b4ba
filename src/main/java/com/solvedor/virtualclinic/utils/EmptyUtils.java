/*
 * Declares a public class with no fields or methods.
 */
package com.solvedor.virtualclinic.utils;

public class EmptyUtils
{
}
