/*
 * Wires TouristListActivity's toolbar, list, submit button and root layout by id, and routes
 * clicks on submit to target.onClick(). InnerUnbinder keeps the submit view as well as the
 * activity, so unbind can null the activity's fields and also detach the click listener.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class TouristListActivity$$ViewBinder<T extends TouristListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TouristListActivity> implements Unbinder {
    protected T target;

    private View submitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.recycle = finder.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
      // submit is first fetched as a plain View because it serves both a field and the click
      // handler; castView then checks that it is a TextView.
      view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
      target.submit = (TextView) finder.castView(view, R.id.submit, "field 'submit'");
      submitView = view;
      // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself,
      // so a quick double tap on submit does not call onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick();
        }
      });
      target.activityTouristList = finder.findRequiredViewAsType(source, R.id.activity_tourist_list, "field 'activityTouristList'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.recycle = null;
      target.submit = null;
      target.activityTouristList = null;

      // Clearing the listener drops the reference to the activity that the anonymous listener
      // holds through the final target.
      submitView.setOnClickListener(null);
      submitView = null;

      this.target = null;
    }
  }
}
