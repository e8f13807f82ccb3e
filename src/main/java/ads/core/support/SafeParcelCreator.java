/*
 * Builds ei2 objects from a Parcel. It reads headers until the parcel's data position reaches the
 * end bound from M. Ids 1, 2 and 5 become ints, and ids 3 and 4 become strings; any other id goes
 * to L. Ids that never appear keep their defaults, 0 or null.
 */
package ads.core.support;

import ads_mobile_sdk.ei2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SafeParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.M(parcel);
    int field1 = 0;
    int field2 = 0;
    int field5 = 0;
    String field3 = null;
    String field4 = null;
    // Each header is read first, and its id from w selects which field the following read fills.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.D(parcel);
      switch (SafeParcelReader.w(header)) {
        case 1:
          field1 = SafeParcelReader.F(parcel, header);
          break;
        case 2:
          field2 = SafeParcelReader.F(parcel, header);
          break;
        case 3:
          field3 = SafeParcelReader.q(parcel, header);
          break;
        case 4:
          field4 = SafeParcelReader.q(parcel, header);
          break;
        case 5:
          field5 = SafeParcelReader.F(parcel, header);
          break;
        default:
          SafeParcelReader.L(parcel, header);
          break;
      }
    }
    // v is called with the end bound once the loop has consumed the data.
    SafeParcelReader.v(parcel, end);
    // field5 is passed third, so the constructor takes the three ints before the two strings.
    return new ei2(field1, field2, field5, field3, field4);
  }

  @Override
  public final Object[] newArray(int size) {
    // Returns an ei2 array of the requested size with every slot null.
    return new ei2[size];
  }
}
