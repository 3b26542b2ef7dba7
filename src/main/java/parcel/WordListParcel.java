/*
 * Carries the puzzle's word list through a Bundle. setWords stores the list, writeToParcel
 * serializes a copy of it, and CREATOR rebuilds a parcel around the list it reads back.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import model.CrosswordWord;

/** The puzzle's words, kept in the saved instance state. */
public class WordListParcel implements Parcelable {
    private List<CrosswordWord> words;

    public WordListParcel() {
    }

    public void setWords(List<CrosswordWord> words) {
        this.words = words;
    }

    public List<CrosswordWord> getWords() {
        return words;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copied into an ArrayList, which is Serializable, because the list given to setWords may
        // be of a type that is not; null stays null.
        dest.writeSerializable(words == null ? null : new ArrayList<>(words));
    }

    public static final Creator<WordListParcel> CREATOR = new Creator<WordListParcel>() {
        @Override
        @SuppressWarnings("unchecked")
        public WordListParcel createFromParcel(Parcel in) {
            WordListParcel parcel = new WordListParcel();
            // The cast is unchecked: the element type is not verified when the list is read back.
            parcel.words = (List<CrosswordWord>) in.readSerializable();
            return parcel;
        }

        @Override
        public WordListParcel[] newArray(int size) {
            return new WordListParcel[size];
        }
    };
}
