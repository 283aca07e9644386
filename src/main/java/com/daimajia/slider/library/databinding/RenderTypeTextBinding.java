/*
 * View binding for render_type_text, a ConstraintLayout holding a description text, its container
 * layout, an image and a loading bar. inflate builds the view without attaching it, adds it to the
 * parent when asked, and hands the root to bind. bind resolves the children in the order
 * description, description_layout, image, loading_bar and throws a NullPointerException naming the
 * first missing ID, so a layout lacking several of them reports only the earliest. Every public
 * field is set once in the private constructor and is never null afterwards.
 */
package com.daimajia.slider.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.slider.library.R;

public final class RenderTypeTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar loadingBar;

  private RenderTypeTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
      @NonNull LinearLayout descriptionLayout, @NonNull ImageView image,
      @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionLayout = descriptionLayout;
    this.image = image;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RenderTypeTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenderTypeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, then adds it by
    // hand when attachToParent is true. The parent must be non-null in that case.
    View root = inflater.inflate(R.layout.render_type_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RenderTypeTextBinding bind(@NonNull View rootView) {
    // Looks up the description among the children of rootView. This is the first required view, so
    // its absence is reported before any of the others.
    TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
    if (description == null) {
      String missingId = rootView.getResources().getResourceName(R.id.description);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The description's container is checked second. It has a separate field so its visibility or
    // background can be changed apart from the text.
    LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, R.id.description_layout);
    if (descriptionLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.description_layout);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The image is checked third, using the same ID name as in render_type_default.
    ImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
    if (image == null) {
      String missingId = rootView.getResources().getResourceName(R.id.image);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The loading bar is the last required view, so its error appears only when the other three
    // views are present.
    ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, R.id.loading_bar);
    if (loadingBar == null) {
      String missingId = rootView.getResources().getResourceName(R.id.loading_bar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ConstraintLayout, so binding a view whose root is any other type throws
    // ClassCastException.
    return new RenderTypeTextBinding((ConstraintLayout) rootView, description, descriptionLayout,
        image, loadingBar);
  }
}
