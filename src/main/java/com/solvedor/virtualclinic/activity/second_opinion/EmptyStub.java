/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

class EmptyStub {
}
