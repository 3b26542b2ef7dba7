/*
 * Wraps a two-dimensional int array so it can travel in a Bundle: the array goes into the Parcel
 * as one Serializable and comes back as a new array of the same shape.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

/** The cell colours of the last check, kept in the saved instance state. */
public class CellColorsParcel implements Parcelable {
    private final int[][] colors;

    public CellColorsParcel(int[][] colors) {
        // The array is kept and not copied, so later changes to it show in getColors.
        this.colors = colors;
    }

    public int[][] getColors() {
        return colors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as null and read back as null.
        dest.writeSerializable(colors);
    }

    public static final Creator<CellColorsParcel> CREATOR = new Creator<CellColorsParcel>() {
        @Override
        public CellColorsParcel createFromParcel(Parcel in) {
            return new CellColorsParcel((int[][]) in.readSerializable());
        }

        @Override
        public CellColorsParcel[] newArray(int size) {
            return new CellColorsParcel[size];
        }
    };
}
