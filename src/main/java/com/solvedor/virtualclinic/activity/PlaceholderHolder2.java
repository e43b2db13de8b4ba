/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solvedor.virtualclinic.activity;

    class PlaceholderHolder2 {

    }
