/*
 * Declares a package-private class that has no fields or methods.
 */
package com.belnelia.logic.a;

class Placeholder {
}
