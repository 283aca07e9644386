/*
 * Checks the generated view bindings of the slider layouts. Inflate fills each required field with
 * the inflated view, and the binding works when set as an activity's content with a pager adapter
 * and an indicator. Bind on a layout that lacks a required id throws a NullPointerException naming
 * that id's resource name.
 */
package com.daimajia.slider.library.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SliderBindingsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final LayoutInflater inflater = activity.getLayoutInflater();

    @Test
    public void eachBindingInflatesItsViews() {
        SliderLayoutBinding slider = SliderLayoutBinding.inflate(inflater);
        assertNotNull(slider.daimajiaSliderViewpager);
        assertNotNull(slider.defaultCenterTopRightIndicator);
        RenderTypeTextBinding text = RenderTypeTextBinding.inflate(inflater);
        // Fields point at the inflated views themselves: description is descriptionLayout's first
        // child.
        assertSame(text.description, text.descriptionLayout.getChildAt(0));
        assertNotNull(text.loadingBar);
        RenderTypeDefaultBinding plain = RenderTypeDefaultBinding.inflate(inflater);
        assertNotNull(plain.image);
        FrameLayout parent = new FrameLayout(activity);
        // With attachToParent true, the root is added to parent.
        IndicatorLayoutBinding indicator = IndicatorLayoutBinding.inflate(inflater, parent, true);
        assertSame(parent, indicator.getRoot().getParent());
    }

    @Test
    public void readmeExampleRunsInAnActivity() {
        SliderLayoutBinding slider = SliderLayoutBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(slider.getRoot());
        slider.daimajiaSliderViewpager.setAdapter(new InfinitePagerAdapter(new SliderAdapter(activity)));
        slider.defaultCenterBottomIndicator.setViewPager(slider.daimajiaSliderViewpager);
        // setContentView puts the binding's root as the first child of the content frame.
        assertSame(slider.getRoot(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void missingViewIsNamed() {
        try {
            // An empty layout lacks daimajia_slider_viewpager, so bind fails on it; the message
            // names the id within the app package co.velsaro.
            SliderLayoutBinding.bind(new RelativeLayout(activity));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: co.velsaro:id/daimajia_slider_viewpager", e.getMessage());
        }
        try {
            RenderTypeDefaultBinding.bind(new FrameLayout(activity));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: co.velsaro:id/image", e.getMessage());
        }
    }
}
