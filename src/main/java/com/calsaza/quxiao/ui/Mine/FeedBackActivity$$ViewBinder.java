/*
 * Wires FeedBackActivity's four view fields to views found in a source through ButterKnife's
 * Finder, and clears them again on unbind. bind creates an InnerUnbinder whose constructor does
 * every lookup, so the fields are set before bind returns, and the Unbinder keeps the target until
 * unbind nulls it.
 */
package com.calsaza.quxiao.ui.Mine;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ViewBinder<T> {
  @Override 
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FeedBackActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required, so a missing id or a view of the wrong type fails here instead of
     * leaving a null field.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.feedback = finder.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", TextInputEditText.class);
      target.activityFeedBack = finder.findRequiredViewAsType(source, R.id.activity_feed_back, "field 'activityFeedBack'", LinearLayout.class);
      target.phonenum = finder.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.feedback = null;
      target.activityFeedBack = null;
      target.phonenum = null;

      this.target = null;
    }
  }
}
