/*
 * A Glide target that puts a loaded drawable into a ShapeableImageView and asks the view to redraw
 * and lay out again.
 */
package app.crossword.ui;

import android.graphics.drawable.Drawable;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jalrotec.alvolia.MainActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ShapeableImageTarget extends CustomTarget<Drawable> {
  private ShapeableImageView imageView;
  private ImageHost host;

  public interface ImageHost {

  }

  public ShapeableImageTarget(ShapeableImageView imageView, MainActivity fragHost) {
    this.imageView = imageView;
    this.host = fragHost;
  }

  @Override
  public void onResourceReady(Drawable resource, Transition<? super Drawable> dataSource) {
    Drawable defaultDrawable = (Drawable) resource;
    setDrawable(defaultDrawable, dataSource);
  }

  @Override
  public void onLoadCleared(Drawable errorDrawable) {
  }

  /**
   * The transition is not applied: the drawable is set at once, and any failure is recorded to
   * Crashlytics.
   */
  public void setDrawable(Drawable newValue, Transition<? super Drawable> dataSource) {
    try {
      this.imageView.setImageDrawable(newValue);
      imageView.invalidate();
      this.imageView.requestLayout();
      this.imageView.forceLayout();
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }
}
