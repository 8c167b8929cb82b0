/*
 * Empty abstract base with only a public no-argument constructor.
 */
package com.belnelia.adcore;

public abstract class AdComponent {

    public AdComponent() {
    }
}
