/*
 * View binding for render_type_default, a FrameLayout holding an image and a loading bar. inflate
 * builds the view and optionally attaches it, then calls bind. bind looks up both children and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.daimajia.slider.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.slider.library.R;

public final class RenderTypeDefaultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar loadingBar;

  private RenderTypeDefaultBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.image = image;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RenderTypeDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenderTypeDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's root is returned, then adds it to the parent only
    // when attachToParent is true. In that case the parent must be non-null.
    View root = inflater.inflate(R.layout.render_type_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RenderTypeDefaultBinding bind(@NonNull View rootView) {
    // Searches the children of rootView for the image ID. The image is checked before the loading
    // bar, so when both are absent only the image is reported.
    ImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
    if (image == null) {
      // The message carries the full resource name of the missing ID, which is easier to recognise
      // in a crash log than the raw integer.
      String missingId = rootView.getResources().getResourceName(R.id.image);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, R.id.loading_bar);
    if (loadingBar == null) {
      String missingId = rootView.getResources().getResourceName(R.id.loading_bar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to FrameLayout, so binding a view of any other type throws
    // ClassCastException.
    return new RenderTypeDefaultBinding((FrameLayout) rootView, image, loadingBar);
  }
}
