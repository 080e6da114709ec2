/*
 * Parcelable holder for one preview image: a full-size Source plus a list of scaled Resolution
 * entries. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * source first and then the typed list, or reading back misaligns.
 */
package in.denim.wallsforreddit.model.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Image implements Parcelable {

  Source source;
  List<Resolution> resolutions;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.source, flags);
    dest.writeTypedList(this.resolutions);
  }

  protected Image(Parcel in) {
    this.source = in.readParcelable(Source.class.getClassLoader());
    this.resolutions = in.createTypedArrayList(Resolution.CREATOR);
  }

  public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
    @Override
    public Image createFromParcel(Parcel source) {
      return new Image(source);
    }

    @Override
    public Image[] newArray(int size) {
      return new Image[size];
    }
  };
}
