/*
 * View binding for slider_layout, a RelativeLayout holding an InfiniteViewPager and six
 * PagerIndicator views, one for each corner or centre position named in its fields. inflate builds
 * the view without attaching it, adds it to the parent when asked, and then calls bind. bind
 * resolves the pager first and then each indicator in field order, and throws a
 * NullPointerException naming the first ID it cannot find, so a layout with several missing views
 * reports only the earliest. All seven child fields are final and filled once by the private
 * constructor, so a binding that was returned always holds every view.
 */
package com.daimajia.slider.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.R;
import com.daimajia.slider.library.Tricks.InfiniteViewPager;

public final class SliderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The pager that shows the slides, looked up under the daimajia_slider_viewpager ID.
   */
  @NonNull
  public final InfiniteViewPager daimajiaSliderViewpager;

  /**
   * Each indicator field refers to the view at one fixed spot in the layout. All six are required,
   * even though the slider may show only one of them at a time.
   */
  @NonNull
  public final PagerIndicator defaultBottomLeftIndicator;

  @NonNull
  public final PagerIndicator defaultBottomRightIndicator;

  @NonNull
  public final PagerIndicator defaultCenterBottomIndicator;

  @NonNull
  public final PagerIndicator defaultCenterTopIndicator;

  @NonNull
  public final PagerIndicator defaultCenterTopLeftIndicator;

  @NonNull
  public final PagerIndicator defaultCenterTopRightIndicator;

  /**
   * Receives views that bind has already checked for null, so it only stores them.
   */
  private SliderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull InfiniteViewPager daimajiaSliderViewpager,
      @NonNull PagerIndicator defaultBottomLeftIndicator,
      @NonNull PagerIndicator defaultBottomRightIndicator,
      @NonNull PagerIndicator defaultCenterBottomIndicator,
      @NonNull PagerIndicator defaultCenterTopIndicator,
      @NonNull PagerIndicator defaultCenterTopLeftIndicator,
      @NonNull PagerIndicator defaultCenterTopRightIndicator) {
    this.rootView = rootView;
    this.daimajiaSliderViewpager = daimajiaSliderViewpager;
    this.defaultBottomLeftIndicator = defaultBottomLeftIndicator;
    this.defaultBottomRightIndicator = defaultBottomRightIndicator;
    this.defaultCenterBottomIndicator = defaultCenterBottomIndicator;
    this.defaultCenterTopIndicator = defaultCenterTopIndicator;
    this.defaultCenterTopLeftIndicator = defaultCenterTopLeftIndicator;
    this.defaultCenterTopRightIndicator = defaultCenterTopRightIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result, so the caller must add the returned
    // root to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SliderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the slider's own root, then adds it
    // by hand when attachToParent is true. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.slider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderLayoutBinding bind(@NonNull View rootView) {
    // The pager is checked first, so a layout missing both the pager and an indicator reports only
    // the pager.
    InfiniteViewPager daimajiaSliderViewpager = ViewBindings.findChildViewById(rootView, R.id.daimajia_slider_viewpager);
    if (daimajiaSliderViewpager == null) {
      // getResourceName turns the integer ID into its full resource name for the error message,
      // which makes the missing view easy to find in the layout file.
      String missingId = rootView.getResources().getResourceName(R.id.daimajia_slider_viewpager);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The indicators are checked in the same order as the fields, from bottom left through centre
    // top right.
    PagerIndicator defaultBottomLeftIndicator = ViewBindings.findChildViewById(rootView, R.id.default_bottom_left_indicator);
    if (defaultBottomLeftIndicator == null) {
      String missingId = rootView.getResources().getResourceName(R.id.default_bottom_left_indicator);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    PagerIndicator defaultBottomRightIndicator = ViewBindings.findChildViewById(rootView, R.id.default_bottom_right_indicator);
    if (defaultBottomRightIndicator == null) {
      String missingId = rootView.getResources().getResourceName(R.id.default_bottom_right_indicator);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The centre bottom indicator is checked before the three top positions.
    PagerIndicator defaultCenterBottomIndicator = ViewBindings.findChildViewById(rootView, R.id.default_center_bottom_indicator);
    if (defaultCenterBottomIndicator == null) {
      String missingId = rootView.getResources().getResourceName(R.id.default_center_bottom_indicator);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The three top indicators come last. The centre one is checked before the left and right
    // ones.
    PagerIndicator defaultCenterTopIndicator = ViewBindings.findChildViewById(rootView, R.id.default_center_top_indicator);
    if (defaultCenterTopIndicator == null) {
      String missingId = rootView.getResources().getResourceName(R.id.default_center_top_indicator);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    PagerIndicator defaultCenterTopLeftIndicator = ViewBindings.findChildViewById(rootView, R.id.default_center_top_left_indicator);
    if (defaultCenterTopLeftIndicator == null) {
      String missingId = rootView.getResources().getResourceName(R.id.default_center_top_left_indicator);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The final lookup. When it passes, all seven children are known to be non-null.
    PagerIndicator defaultCenterTopRightIndicator = ViewBindings.findChildViewById(rootView, R.id.default_center_top_right_indicator);
    if (defaultCenterTopRightIndicator == null) {
      String missingId = rootView.getResources().getResourceName(R.id.default_center_top_right_indicator);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to RelativeLayout, so binding a view whose root is any other type throws
    // ClassCastException.
    return new SliderLayoutBinding((RelativeLayout) rootView, daimajiaSliderViewpager,
        defaultBottomLeftIndicator, defaultBottomRightIndicator, defaultCenterBottomIndicator,
        defaultCenterTopIndicator, defaultCenterTopLeftIndicator, defaultCenterTopRightIndicator);
  }
}
