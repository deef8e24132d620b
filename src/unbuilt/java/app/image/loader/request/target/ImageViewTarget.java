package app.image.loader.request.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.loader.request.transition.Transition;

/**
 * A target that shows drawables in an {@link ImageView} and starts or stops resources that are
 * {@link Animatable}.
 *
 * @param <Z> The type of resource that will be shown in the view.
 */
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {

  @Nullable public Animatable animatable;

  /**
   * Only hands the view to the parent; no drawable or animation is set until a load callback runs.
   */
  public ImageViewTarget(ImageView view) {
    super(view);
  }

  @Override
  public void onLoadStarted(@Nullable Drawable placeholder) {
    super.onLoadStarted(placeholder);
    // Clears the view before the placeholder is set, so the previous drawable is dropped even when
    // the placeholder is the same object.
    setDrawable(null);
    setDrawable(placeholder);
  }

  @Override
  public void onLoadFailed(@Nullable Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    setDrawable(null);
    setDrawable(errorDrawable);
  }

  @Override
  public void onResourceCleared(@Nullable Drawable placeholder) {
    super.onResourceCleared(placeholder);
    // Stops the running animation before its drawable is removed from the view.
    if (animatable != null) {
      animatable.stop();
    }
    setDrawable(null);
    setDrawable(placeholder);
  }

  public void setDrawable(Drawable event) {
    view.setImageDrawable(event);
  }

  @Override
  public void onStart() {
    if (animatable != null) {
      animatable.start();
    }
  }

  @Override
  public void onStop() {
    if (animatable != null) {
      animatable.stop();
    }
  }

  @Override
  public void onResourceReady(
      @NonNull Z resource, @Nullable Transition<? super Z> transition) {
    // A transition that returns true has already put the resource on the view, so only the
    // animation is started here.
    if (transition == null || !transition.transition(resource, this)) {
      setResource(resource);
    } else {
      maybeStartAnimation(resource);
    }
  }

  public final void maybeStartAnimation(@Nullable Z resource) {
    if (resource instanceof Animatable) {
      animatable = (Animatable) resource;
      animatable.start();
    } else {
      // Clears the reference so onStart and onStop never act on an earlier resource.
      animatable = null;
    }
  }

  public final void setResource(@Nullable Z resource) {
    setResourceInternal(resource);
    maybeStartAnimation(resource);
  }

  /**
   * Puts the given resource on the view.
   *
   * @param resource The resource to display.
   */
  public abstract void setResourceInternal(@Nullable Z resource);
}
