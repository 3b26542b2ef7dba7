package parcel;

import android.os.Parcel;
import android.os.Parcelable;

/** The cell colours of the last check, kept in the saved instance state. */
public class GridSizesParcel implements Parcelable {
    private final int[][] sizes;

    public GridSizesParcel(int[][] sizes) {
        this.sizes = sizes;
    }

    public int[][] getSizes() {
        return sizes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(sizes);
    }

    public static final Creator<GridSizesParcel> CREATOR = new Creator<GridSizesParcel>() {
        @Override
        public GridSizesParcel createFromParcel(Parcel in) {
            return new GridSizesParcel((int[][]) in.readSerializable());
        }

        @Override
        public GridSizesParcel[] newArray(int size) {
            return new GridSizesParcel[size];
        }
    };
}
