/*
 * Wires the seven view fields of a CounterAdapter row holder to their views in an inflated
 * item_counter layout, and clears them again on unbind. The constructor looks up each id in the
 * source view and fails if an id is missing or has the wrong view type. unbind() may be called
 * only once per binding.
 */
package com.gardeza.countit.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardeza.countit.R;
import com.gardeza.countit.ui.components.RippleView;

public class CounterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CounterAdapter.ViewHolder target;

  public CounterAdapter$ViewHolder_ViewBinding(CounterAdapter.ViewHolder target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the view is absent or has
    // another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.rvDecrement = Utils.findRequiredViewAsType(source, R.id.rv_decrement, "field 'rvDecrement'", RippleView.class);
    target.rvIncrement = Utils.findRequiredViewAsType(source, R.id.rv_increment, "field 'rvIncrement'", RippleView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RippleView.class);
    target.ivDecrement = Utils.findRequiredViewAsType(source, R.id.iv_decrement, "field 'ivDecrement'", ImageView.class);
    target.ivIncrement = Utils.findRequiredViewAsType(source, R.id.iv_increment, "field 'ivIncrement'", ImageView.class);
  }

  @Override
  public void unbind() {
    CounterAdapter.ViewHolder target = this.target;
    // A second unbind() finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
    target.rvDecrement = null;
    target.rvIncrement = null;
    target.rvContent = null;
    target.ivDecrement = null;
    target.ivIncrement = null;
  }
}
