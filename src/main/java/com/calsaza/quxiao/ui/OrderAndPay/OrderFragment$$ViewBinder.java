/*
 * Binds OrderFragment's four views by id from the given source, casting each to its field's type,
 * and clears those fields again on unbind. The returned unbinder holds the fragment until unbind
 * is called.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class OrderFragment$$ViewBinder<T extends OrderFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the fragment from binding until unbind. A null target means the bindings were already
   * cleared.
   */
  protected static class InnerUnbinder<T extends OrderFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted text is how Butter Knife names the field in its error when the required view is
      // absent or has another type.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
      target.recycle = finder.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
      target.refresh = finder.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here, because the last step below sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.tablayout = null;
      target.recycle = null;
      target.refresh = null;

      this.target = null;
    }
  }
}
