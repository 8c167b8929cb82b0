/*
 * Empty package-private class with no fields or methods.
 */
package com.belnelia.a.b.e.a.model;

class AdPlaceholder {
}
