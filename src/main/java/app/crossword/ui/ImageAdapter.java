/*
 * Feeds a RecyclerView with one thumbnail card per CrosswordWord, loading each word's picture with
 * Glide while the host reports it is online. Each holder keeps the word it currently shows. Its
 * click handler therefore reports the item bound last, not the one the holder was created for.
 */
package app.crossword.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.util.List;

import jalrotec.alvolia.AlvoliaApplication;
import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.view.ImageFragment;

import model.CrosswordWord;

/**
 Populates the RecyclerView with images.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
   /**
    * Raw list read by position and cast to CrosswordWord; an element of any other type fails the
    * cast, and the failure is only recorded to Crashlytics.
    */
   private final List items;

   private ImageFragment.ImageFragmentHost listener;
   public ImageAdapter(List items, MainActivity fragHost) {
       this.items = items;
       this.listener = fragHost;
   }
  /**
   * Integer division decides the size: a host height of 384 gives 6, which is above 5, so 128; a
   * height of 383 gives 5, so 64.
   */
  public int thumbnailHeight() {
    return (listener.getHeight()/ 64> 5) ? 128 : 64;
  }

   @Override
   public int getItemCount() {
       return items.size();
   }

   @Override
   public void onBindViewHolder(ImageViewHolder holder, int position) {
       bindItem(holder, position);
   }

    public void bindItem(ImageViewHolder holder, final int position) {
      try {
        final CrosswordWord current = (CrosswordWord) items.get(position);
        holder.crossword = current;
        // A recycled holder drops the thumbnail and pending load of the item it showed before.
        Glide.with(listener.getActivity()).clear(holder.thumbnailView);
        if (listener.isOnline()) {
          if (current.getWord() != null) {
            final String name = current.getWord();
            if (!name.isEmpty()) {
              // The path holds the settings language and the URL-encoded word; for the language
              // code fil, the word's first letter is upper-cased before encoding.
              String url = "https://images.example/images/thumbnails/" + listener.getSettings().getLanguage() + "/" + URLEncoder.encode(listener.getSettings().getLanguage().equals("fil") ? (name.substring(0, 1).toUpperCase() + name.substring(1)) : name) + ".jpg";
              listener.onDataChanged();
              if (listener == null) {
                listener = MainActivity.getInstance();
              }

              // The URL passes through the application's pictureAddress before Glide loads it into
              // the rounded thumbnail.
              Glide.with(listener.getActivity()).load(((AlvoliaApplication) listener.getActivity().getApplication()).pictureAddress(url)).into(holder.thumbnailView);
            }
          }
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            try {
              if (listener != null) {
                // Reads holder.crossword at click time, and bindItem refreshes that field on every
                // rebind.
                listener.onItemSelected(holder.crossword);
              }
            } catch (Throwable e) {
              FirebaseCrashlytics.getInstance().recordException(e);
            }
          }
        });
      } catch (Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      try {
        View v;
        if (parent.getContext() != null) {
          // Prefers the parent's context for inflation and uses the activity only when the parent
          // has none.
          v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image, parent, false);
        } else {
          v = LayoutInflater.from(listener.getActivity()).inflate(R.layout.image, parent, false);
        }
        return new ImageViewHolder(v);
      } catch (Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
      return new ImageViewHolder(null);
    }

    /**
     * A non-static inner class, so its constructor can call the adapter's thumbnailHeight.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
       public View rootView;
      public CrosswordWord crossword;
       public ShapeableImageView thumbnailView;
       public ImageViewHolder(View view) {
           super(view);
          if (view != null) {
            try {
              rootView = view;
              thumbnailView = (ShapeableImageView) view.findViewById(R.id.thumbnail_image);
              // Rounds every corner with a radius of 8 pixels. The height cap is taken from the
              // adapter's thumbnail size when the holder is built, not on rebind.
              ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 8).build();
              thumbnailView.setShapeAppearanceModel(shapeAppearanceModel);
              int currentThumbnailHeight = thumbnailHeight();
              if (thumbnailView.getMaxHeight() != currentThumbnailHeight) {
                thumbnailView.setMaxHeight(currentThumbnailHeight);
              }
            } catch (Exception e) {
              FirebaseCrashlytics.getInstance()
                  .recordException(e);
            }
          }
       }
   }
}
