/*
 * Binds the instructions screen's toolbar, WebView and root layout to the activity's fields, and
 * clears them again on unbind. All three lookups are required, so a missing id fails at bind time.
 * unbind works only once; a null target marks bindings that were already cleared, and a repeat
 * call throws.
 */
package com.calsaza.quxiao.ui.Mine;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class DirectionActivity$$ViewBinder<T extends DirectionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DirectionActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.wv = finder.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
      target.activityDirection = finder.findRequiredViewAsType(source, R.id.activity_direction, "field 'activityDirection'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.wv = null;
      target.activityDirection = null;

      this.target = null;
    }
  }
}
