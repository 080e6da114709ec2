/*
 * Base interface through which each view callback supplies an Android Context.
 */
package in.denim.wallsforreddit.view;

import android.content.Context;

interface ContextProvider {

    Context getContext();
}
