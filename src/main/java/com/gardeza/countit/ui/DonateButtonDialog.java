/*
 * Shows a floating donate button in its own system-alert window at the bottom centre of the
 * screen, while the Dialog itself holds only an empty zero-size view. The button view is inflated
 * and added straight to the WindowManager during construction, so it appears without show() being
 * called. Tapping it records the click, opens the in-app store dialog through the given activity's
 * fragment manager and dismisses. dismiss() then removes the button window as well, and callers
 * can read isClicked() afterwards.
 */
package com.gardeza.countit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.gardeza.countit.R;
import com.gardeza.iap.v2.InAppPurchaseModule;

public class DonateButtonDialog extends Dialog {

  /**
   * Set only by the button's click handler, so it stays false when the dialog is dismissed in any
   * other way.
   */
  private boolean mIsClicked = false;

  private WindowManager mWindowManager;
  private View mContent;
  /**
   * Must be a FragmentActivity, because the click handler casts it to reach
   * getSupportFragmentManager().
   */
  private Activity mActivity;

  public DonateButtonDialog(Context context, int themeResId, Activity activity) {
    super(context, themeResId);
    mActivity = activity;
    init(context);
  }

  private void init(Context context) {
    mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Window win = getWindow();
    win.requestFeature(Window.FEATURE_NO_TITLE);
    win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    win.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    win.clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    win.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    win.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    win.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // The Dialog's own content is an empty 0x0 view, so the dialog window shows nothing; the
    // visible button lives in the separate window added below.
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
    setContentView(new View(context), layoutParams);
    mContent = getLayoutInflater().inflate(R.layout.activity_donate_button, null, false);
    mContent.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mIsClicked = true;
        InAppPurchaseModule.showStoreDialog(((FragmentActivity) mActivity).getSupportFragmentManager(), null);
        DonateButtonDialog.this.dismiss();
      }
    });
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    params.format = PixelFormat.TRANSLUCENT;
    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    // The button window is attached here, in the constructor, and stays on screen until dismiss()
    // removes it.
    mWindowManager.addView(mContent, params);
  }

  @Override public void dismiss() {
    super.dismiss();
    // removeViewImmediate throws if the view is no longer attached, for example on a second
    // dismiss; ignoring it lets dismiss() be called more than once.
    try {
      mWindowManager.removeViewImmediate(mContent);
    } catch (Exception e) {
    }
  }

  public boolean isClicked() {
    return mIsClicked;
  }
}
