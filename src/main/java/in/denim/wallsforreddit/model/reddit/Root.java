/*
 * Gson entry point for listing JSON: the top-level "data" object becomes RootData.
 */
package in.denim.wallsforreddit.model.reddit;

import com.google.gson.annotations.SerializedName;

class Root {

  @SerializedName("data")
  RootData rootData;

}
