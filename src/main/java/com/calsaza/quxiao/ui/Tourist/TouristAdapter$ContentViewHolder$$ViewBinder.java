/*
 * Looks up the two TextViews of a TouristAdapter.ContentViewHolder row, the number label and the
 * name, and stores them in the holder. The returned Unbinder later nulls both fields and throws
 * IllegalStateException if unbind is called a second time.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class TouristAdapter$ContentViewHolder$$ViewBinder<T extends TouristAdapter.ContentViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TouristAdapter.ContentViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails if the id is absent or the view found is not a TextView.
      target.no = finder.findRequiredViewAsType(source, R.id.no, "field 'no'", TextView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.no = null;
      target.name = null;

      this.target = null;
    }
  }
}
