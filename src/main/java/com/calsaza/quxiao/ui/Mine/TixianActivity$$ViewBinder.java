/*
 * Binds TixianActivity's views to its fields and wires its submit button. bind creates an
 * InnerUnbinder whose constructor finds each view by id in the source through the Finder, casts it
 * to the field's type and stores it on the target, and gives the submit view a debouncing click
 * listener that calls target.onClick(). unbind undoes this once: it nulls the target's view
 * fields, removes the listener from the kept submit view and clears target, so a second call
 * throws IllegalStateException.
 */
package com.calsaza.quxiao.ui.Mine;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class TixianActivity$$ViewBinder<T extends TixianActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TixianActivity> implements Unbinder {
    protected T target;

    /**
     * Kept separately so that unbind can still reach the submit view and remove its listener after
     * the target's submit field has been nulled.
     */
    private View submitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
      // The untyped lookup is used because this one view is both cast into the submit field and
      // given the click listener below.
      view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
      target.submit = (TextView) finder.castView(view, R.id.submit, "field 'submit'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick();
        }
      });
      target.activityTixian = finder.findRequiredViewAsType(source, R.id.activity_tixian, "field 'activityTixian'", LinearLayout.class);
      target.vp = finder.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.tablayout = null;
      target.submit = null;
      target.activityTixian = null;
      target.vp = null;

      submitView.setOnClickListener(null);
      submitView = null;

      this.target = null;
    }
  }
}
