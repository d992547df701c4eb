/*
 * Looks up the six views of a MyTouristAdapter.ContentViewHolder row by resource id and stores
 * them in the holder's fields, and can clear them later. bind creates an InnerUnbinder, and its
 * constructor does every lookup at once. The returned Unbinder keeps the holder so that unbind can
 * null each field again.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class MyTouristAdapter$ContentViewHolder$$ViewBinder<T extends MyTouristAdapter.ContentViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MyTouristAdapter.ContentViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: findRequiredViewAsType fails if the id is absent from source or
      // the view is not of the given class, and the quoted field name is what it reports.
      target.check = finder.findRequiredViewAsType(source, R.id.check, "field 'check'", AppCompatCheckBox.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
      target.idcard = finder.findRequiredViewAsType(source, R.id.idcard, "field 'idcard'", TextView.class);
      target.bianji = finder.findRequiredViewAsType(source, R.id.bianji, "field 'bianji'", RelativeLayout.class);
      target.idtype = finder.findRequiredViewAsType(source, R.id.idtype, "field 'idtype'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws rather than quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.check = null;
      target.name = null;
      target.phone = null;
      target.idcard = null;
      target.bianji = null;
      target.idtype = null;

      // Dropping the holder reference is what marks the bindings as cleared for the check above.
      this.target = null;
    }
  }
}
