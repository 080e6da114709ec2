/*
 * Stand-in for Fabric's Kit type (io.fabric.sdk.android), which no registry serves here.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
