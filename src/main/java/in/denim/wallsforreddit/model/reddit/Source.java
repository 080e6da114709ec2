package in.denim.wallsforreddit.model.reddit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The full-size image of a preview; same fields as a {@link Resolution}.
 */
public class Source extends Resolution {

  /**
   * Source adds no fields and inherits writeToParcel, so Resolution's reads are the whole format.
   */
  protected Source(Parcel in) {
    super(in);
  }

  /**
   * Its own CREATOR makes readParcelable in Image return a Source rather than a Resolution.
   */
  public static final Parcelable.Creator<Source> CREATOR = new Parcelable.Creator<Source>() {
    @Override
    public Source createFromParcel(Parcel source) {
      return new Source(source);
    }

    @Override
    public Source[] newArray(int size) {
      return new Source[size];
    }
  };
}
