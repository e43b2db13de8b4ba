/*
 * Empty package-private class that declares no fields or methods.
 */
package com.solvedor.virtualclinic.activity;

class PlaceholderHolder {}
