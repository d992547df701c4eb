/*
 * Binds a list row's source, time and price text views to the fields of
 * FanliAdapter.ContentViewHolder, and nulls them on unbind. Each lookup is required, so a row
 * layout without one of these ids fails when the holder is created. unbind works only once; a
 * cleared target makes a repeat call throw.
 */
package com.calsaza.quxiao.ui.Mine;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class FanliAdapter$ContentViewHolder$$ViewBinder<T extends FanliAdapter.ContentViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FanliAdapter.ContentViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.source = finder.findRequiredViewAsType(source, R.id.source, "field 'source'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
      target.price = finder.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.source = null;
      target.time = null;
      target.price = null;

      this.target = null;
    }
  }
}
