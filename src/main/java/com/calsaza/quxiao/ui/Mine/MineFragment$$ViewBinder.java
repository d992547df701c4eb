/*
 * Attaches the views of a MineFragment layout to the fragment's fields and routes clicks on eight
 * of them to the fragment's onClick, then undoes both on request. bind only builds an
 * InnerUnbinder, whose constructor performs every lookup and listener assignment. The returned
 * Unbinder's unbind clears the sixteen fields, detaches the eight listeners and drops its own
 * references. The constructor needs a fully inflated view, because each lookup is required, and
 * unbind may run only once.
 */
package com.calsaza.quxiao.ui.Mine;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All binding work happens in the constructor, so the returned object is the only handle for
    // reversing it.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and every clickable view, because clearing the listeners later needs the
   * views even after the target's fields are nulled.
   */
  protected static class InnerUnbinder<T extends MineFragment> implements Unbinder {
    protected T target;

    /**
     * Each of these eight fields holds a view that was given a click listener; they exist only so
     * unbind can detach it.
     */
    private View photoView;

    private View wszlsmView;

    private View flmxView;

    private View wszlView;

    private View fkxxView;

    private View sysmView;

    private View inforLLView;

    private View loginoutView;

    /**
     * Lookups run in field order and each one is required. A missing id makes the Finder throw
     * with the field named in the description string, so the layout must hold all sixteen ids.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.rzImg = finder.findRequiredViewAsType(source, R.id.rz_img, "field 'rzImg'", ImageView.class);
      target.rzTxt = finder.findRequiredViewAsType(source, R.id.rz_txt, "field 'rzTxt'", TextView.class);
      target.rzLl = finder.findRequiredViewAsType(source, R.id.rz_ll, "field 'rzLl'", LinearLayout.class);
      View view;
      // Fetched untyped first so that the same View can be cast into the field and also given a
      // listener.
      view = finder.findRequiredView(source, R.id.photo, "field 'photo' and method 'onClick'");
      // The cast targets the field's declared type, so a layout element of another type fails here
      // rather than at first use.
      target.photo = finder.castView(view, R.id.photo, "field 'photo'");
      photoView = view;
      // Every listener calls target.onClick, which tells the views apart by id. The debouncing
      // base ignores clicks that arrive before it has re-enabled itself.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.rzSm = finder.findRequiredViewAsType(source, R.id.rz_sm, "field 'rzSm'", TextView.class);
      view = finder.findRequiredView(source, R.id.wszlsm, "field 'wszlsm' and method 'onClick'");
      target.wszlsm = finder.castView(view, R.id.wszlsm, "field 'wszlsm'");
      wszlsmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.total = finder.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
      view = finder.findRequiredView(source, R.id.flmx, "field 'flmx' and method 'onClick'");
      target.flmx = finder.castView(view, R.id.flmx, "field 'flmx'");
      flmxView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.wszl, "field 'wszl' and method 'onClick'");
      target.wszl = finder.castView(view, R.id.wszl, "field 'wszl'");
      wszlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.fkxx, "field 'fkxx' and method 'onClick'");
      target.fkxx = finder.castView(view, R.id.fkxx, "field 'fkxx'");
      fkxxView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.sysm, "field 'sysm' and method 'onClick'");
      target.sysm = finder.castView(view, R.id.sysm, "field 'sysm'");
      sysmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.inforLL, "field 'inforLL' and method 'onClick'");
      target.inforLL = finder.castView(view, R.id.inforLL, "field 'inforLL'");
      inforLLView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.loginout, "field 'loginout' and method 'onClick'");
      target.loginout = finder.castView(view, R.id.loginout, "field 'loginout'");
      loginoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.phonenum = finder.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call throws, because target is nulled at the end of the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The fields are cleared before the listeners, so the fragment holds no views once unbinding
      // finishes.
      target.toolbar = null;
      target.rzImg = null;
      target.rzTxt = null;
      target.rzLl = null;
      target.photo = null;
      target.name = null;
      target.rzSm = null;
      target.wszlsm = null;
      target.total = null;
      target.flmx = null;
      target.wszl = null;
      target.fkxx = null;
      target.sysm = null;
      target.inforLL = null;
      target.loginout = null;
      target.phonenum = null;

      // Each listener captures the target, so leaving it set would keep the fragment reachable
      // from its views after unbinding.
      photoView.setOnClickListener(null);
      photoView = null;
      wszlsmView.setOnClickListener(null);
      wszlsmView = null;
      flmxView.setOnClickListener(null);
      flmxView = null;
      wszlView.setOnClickListener(null);
      wszlView = null;
      fkxxView.setOnClickListener(null);
      fkxxView = null;
      sysmView.setOnClickListener(null);
      sysmView = null;
      inforLLView.setOnClickListener(null);
      inforLLView = null;
      loginoutView.setOnClickListener(null);
      loginoutView = null;

      // Nulling target last is what arms the guard at the top.
      this.target = null;
    }
  }
}
