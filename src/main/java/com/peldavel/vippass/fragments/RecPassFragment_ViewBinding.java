/*
 * Connects a RecPassFragment to its inflated layout. The constructor looks up each view by ID
 * under source, stores it in the fragment's fields and routes clicks on the button, logo and back
 * views to the fragment's methods. A missing view or one of the wrong type makes the constructor
 * throw. unbind undoes the fields and listeners and can run only once.
 */
package com.peldavel.vippass.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavel.vippass.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

public class RecPassFragment_ViewBinding implements Unbinder {
  private RecPassFragment target;

  /**
   * The clickable views are kept here, apart from the fragment's fields, so unbind can remove
   * their listeners; logo and back are not fields of the fragment.
   */
  private View recpassBtnView;

  private View recpassLogoView;

  private View recpassBackView;

  @UiThread
  public RecPassFragment_ViewBinding(final RecPassFragment target, View source) {
    this.target = target;

    View view;
    target.mainView = Utils.findRequiredViewAsType(source, R.id.recpass_constraintLayout, "field 'mainView'", ConstraintLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.recpass_scrollView, "field 'scrollView'", ScrollView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.recpass_email_view, "field 'emailView'", RelativeLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.recpass_email, "field 'email'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.recpass_btn, "field 'recpassBtn' and method 'recpassAction'");
    target.recpassBtn = Utils.castView(view, R.id.recpass_btn, "field 'recpassBtn'", Button.class);
    recpassBtnView = view;
    // The debounced listener drops any click that arrives before the main thread has run the reset
    // posted by the previous one, so a quick double tap calls recpassAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recpassAction();
      }
    });
    target.recpassProgress = Utils.findRequiredViewAsType(source, R.id.recpass_btn_progress, "field 'recpassProgress'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.recpass_logo, "method 'logoAction'");
    recpassLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.recpass_back, "method 'logoAction'");
    recpassBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoAction();
      }
    });
  }

  /**
   * target is read and cleared first, so a second call throws IllegalStateException before
   * touching anything.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecPassFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.scrollView = null;
    target.emailView = null;
    target.email = null;
    target.recpassBtn = null;
    target.recpassProgress = null;

    // Removing the listeners drops the references that each view holds to the fragment through the
    // anonymous listener classes.
    recpassBtnView.setOnClickListener(null);
    recpassBtnView = null;
    recpassLogoView.setOnClickListener(null);
    recpassLogoView = null;
    recpassBackView.setOnClickListener(null);
    recpassBackView = null;
  }
}
