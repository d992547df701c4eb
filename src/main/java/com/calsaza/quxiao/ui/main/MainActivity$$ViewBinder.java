/*
 * Looks up the two views MainActivity declares with @BindView and writes them into its fields,
 * then clears them again on unbind.
 */
package com.calsaza.quxiao.ui.main;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calsaza.quxiao.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Both lookups run in the constructor, so the fields are set as soon as bind returns.
      target.mainFrame = finder.findRequiredViewAsType(source, R.id.main_frame, "field 'mainFrame'", FrameLayout.class);
      target.mainBottomNavigationBar = finder.findRequiredViewAsType(source, R.id.main_bottom_navigation_bar, "field 'mainBottomNavigationBar'", BottomNavigationBar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each InnerUnbinder clears its
      // target only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mainFrame = null;
      target.mainBottomNavigationBar = null;

      this.target = null;
    }
  }
}
