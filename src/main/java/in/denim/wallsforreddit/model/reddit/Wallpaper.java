/*
 * Parcelable model of one post, filled by Gson from field names, that derives links and size from
 * the first preview image. The quality getters read that image's resolution list and the source
 * getters read its original image, so all of them need a non-null preview with at least one image.
 * Writing to and reading from a Parcel follow the same field order.
 */
package in.denim.wallsforreddit.model.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Wallpaper implements Parcelable {

  public String title;
  public String author;
  public Preview preview;
  public String permalink;
  public int ups;
  public int downs;
  public String distinguished;
  /**
   * Package-private and read outside the package through isNSFWImage; Gson fills it from the
   * over_18 key by field name.
   */
  boolean over_18;

  public Wallpaper() {
    // required for json parsing
  }

  public String getPostLink() {
    return "https://reddit.com/" + permalink;
  }

  /**
   * Only the exact string "high" selects high quality; any other value falls back to medium, and
   * null throws.
   */
  public String getWallpaperLink(String quality) {
    if (quality.equals("high")) {
      return getHighQuality();
    } else {
      return getMediumQuality();
    }
  }

  public String getMediumQuality() {
    List<Resolution> resolutions = preview.images.get(0).resolutions;
    // Takes the second-to-last resolution, for example index 3 of 5, or index 0 when only one
    // exists; the list must not be empty. Escaped ampersands are restored in the returned URL.
    return resolutions.get(Math.max(resolutions.size() - 2, 0)).url.replace("&amp;", "&");
  }

  public String getHighQuality() {
    List<Resolution> resolutions = preview.images.get(0).resolutions;
    // Takes the last entry of the resolution list, which must not be empty.
    return resolutions.get(resolutions.size() - 1).url.replace("&amp;", "&");
  }

  public String getResolution() {
    Source source = preview.images.get(0).source;
    return source.width + " X " + source.height;
  }


  public String getHighestQuality() {
    return preview.images.get(0).source.url.replace("&amp;", "&");
  }

  public boolean isNSFWImage() {
    return over_18;
  }

  @Override
  public String toString() {
    return "Wallpaper{" +
      "title='" + title + '\'' +
      ", author='" + author + '\'' +
      ", preview=" + preview +
      ", permalink='" + permalink + '\'' +
      ", ups=" + ups +
      ", downs=" + downs +
      ", distinguished='" + distinguished + '\'' +
      ", over_18=" + over_18 +
      '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match the Parcel constructor exactly, and the boolean is written as one
    // byte, 1 for true.
    dest.writeString(this.title);
    dest.writeString(this.author);
    dest.writeParcelable(this.preview, flags);
    dest.writeString(this.permalink);
    dest.writeInt(this.ups);
    dest.writeInt(this.downs);
    dest.writeString(this.distinguished);
    dest.writeByte(this.over_18 ? (byte) 1 : (byte) 0);
  }

  protected Wallpaper(Parcel in) {
    this.title = in.readString();
    this.author = in.readString();
    this.preview = in.readParcelable(Preview.class.getClassLoader());
    this.permalink = in.readString();
    this.ups = in.readInt();
    this.downs = in.readInt();
    this.distinguished = in.readString();
    this.over_18 = in.readByte() != 0;
  }

  public static final Parcelable.Creator<Wallpaper> CREATOR = new Parcelable
    .Creator<Wallpaper>() {
    @Override
    public Wallpaper createFromParcel(Parcel source) {
      return new Wallpaper(source);
    }

    @Override
    public Wallpaper[] newArray(int size) {
      return new Wallpaper[size];
    }
  };
}
