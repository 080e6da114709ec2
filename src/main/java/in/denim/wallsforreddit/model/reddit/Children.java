/*
 * Gson model for one listing child, whose "data" object becomes a Wallpaper.
 */
package in.denim.wallsforreddit.model.reddit;

import com.google.gson.annotations.SerializedName;

class Children {

  @SerializedName("data")
  Wallpaper wallpaper;

}
