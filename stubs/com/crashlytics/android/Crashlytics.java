/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry serves here: a kit that
 * reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
