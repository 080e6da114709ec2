/*
 * Holds the listing's "children" array, filled by Gson by field name, which parseJson copies.
 */
package in.denim.wallsforreddit.model.reddit;

import java.util.List;

class RootData {

  List<Children> children;

}
