/*
 * Parcelable image variant holding a URL and its pixel width and height. Fields are written as
 * string, int, int and read back in that same order. Source extends this class and reuses its
 * Parcel constructor, so a change here changes both.
 */
package in.denim.wallsforreddit.model.reddit;

import android.os.Parcel;
import android.os.Parcelable;

public class Resolution implements Parcelable {

  String url;
  int width;
  int height;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.url);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
  }

  protected Resolution(Parcel in) {
    this.url = in.readString();
    this.width = in.readInt();
    this.height = in.readInt();
  }

  public static final Parcelable.Creator<Resolution> CREATOR = new Parcelable.Creator<Resolution>() {
    @Override
    public Resolution createFromParcel(Parcel source) {
      return new Resolution(source);
    }

    @Override
    public Resolution[] newArray(int size) {
      return new Resolution[size];
    }
  };
}
