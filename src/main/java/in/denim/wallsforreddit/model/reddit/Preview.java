/*
 * Parcelable wrapper around the list of Image entries of a post preview. The list is written as a
 * typed list and read back with Image.CREATOR, so each element's own parceling runs in turn.
 */
package in.denim.wallsforreddit.model.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Preview implements Parcelable {

  List<Image> images;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(this.images);
  }

  protected Preview(Parcel in) {
    this.images = in.createTypedArrayList(Image.CREATOR);
  }

  public static final Parcelable.Creator<Preview> CREATOR = new Parcelable.Creator<Preview>() {
    @Override
    public Preview createFromParcel(Parcel source) {
      return new Preview(source);
    }

    @Override
    public Preview[] newArray(int size) {
      return new Preview[size];
    }
  };
}
