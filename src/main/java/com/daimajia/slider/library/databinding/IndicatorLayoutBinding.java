/*
 * View binding for indicator_layout, whose root is itself the indicator wrapper LinearLayout. The
 * inflate overloads inflate the layout without attaching it, optionally add it to the parent, and
 * then pass the root to bind, which wraps it without any lookup.
 */
package com.daimajia.slider.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.slider.library.R;

public final class IndicatorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout daimajiaIndicatorWrapper;

  private IndicatorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout daimajiaIndicatorWrapper) {
    this.rootView = rootView;
    this.daimajiaIndicatorWrapper = daimajiaIndicatorWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean shouldAttachToParentInflaterUsing) {
    // Inflates with attachToRoot false so that the layout's own root is returned, then adds it by
    // hand when asked. The parent must be non-null when shouldAttachToParentInflaterUsing is true.
    View view = inflater.inflate(R.layout.indicator_layout, parent, false);
    if (shouldAttachToParentInflaterUsing) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static IndicatorLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The wrapper is the root view itself, so both fields refer to the same LinearLayout.
    LinearLayout daimajiaIndicatorWrapper = (LinearLayout) rootView;

    return new IndicatorLayoutBinding((LinearLayout) rootView, daimajiaIndicatorWrapper);
  }
}
