/*
 * Wires an order-list row's views into a ContentViewHolder and clears them again. bind builds an
 * InnerUnbinder whose constructor looks up eight required views in the source by resource id and
 * assigns each, with its expected type, to a field of the holder. unbind then nulls those same
 * eight fields and the stored target.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.support.v7.widget.AppCompatButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class OrderAdapter$ContentViewHolder$$ViewBinder<T extends OrderAdapter.ContentViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the holder until unbind runs; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends OrderAdapter.ContentViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
      // another type, so the row layout must contain all eight ids with matching view classes.
      target.orderNo = finder.findRequiredViewAsType(source, R.id.orderNo, "field 'orderNo'", TextView.class);
      target.status = finder.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.num = finder.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
      target.price = finder.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
      target.cancle = finder.findRequiredViewAsType(source, R.id.cancle, "field 'cancle'", AppCompatButton.class);
      target.sure = finder.findRequiredViewAsType(source, R.id.sure, "field 'sure'", AppCompatButton.class);
      target.ll = finder.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call throws, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.orderNo = null;
      target.status = null;
      target.name = null;
      target.num = null;
      target.price = null;
      target.cancle = null;
      target.sure = null;
      target.ll = null;

      this.target = null;
    }
  }
}
