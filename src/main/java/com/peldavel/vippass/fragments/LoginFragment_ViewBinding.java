/*
 * Connects LoginFragment to its inflated layout. The constructor looks up each required view by
 * id, assigns the fragment's bound fields with type checks, and installs click listeners that
 * forward to loginAction, logoAction and recpassAction. unbind reverses both steps, nulling the
 * fragment's fields and its own view references, and may be called only once.
 */
package com.peldavel.vippass.fragments;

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

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept so unbind can detach each listener; login_logo and login_back need separate references
   * even though both forward to logoAction.
   */
  private View loginActionView;
  private View logoView;
  private View backView;
  private View recpassView;

  /**
   * Each lookup throws if a required id is missing from source or has the wrong type, and the
   * message names the field or method, so a layout without matching ids fails at bind time.
   */
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    target.mainView = Utils.findRequiredViewAsType(source, R.id.login_constraintLayout, "field 'mainView'", ConstraintLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.login_scrollView, "field 'scrollView'", ScrollView.class);
    View view;
    // login_accedi is fetched once as a plain View and then cast, because the same view both fills
    // loginBtn and carries the loginAction listener.
    view = Utils.findRequiredView(source, R.id.login_accedi, "field 'loginBtn' and method 'loginAction'");
    target.loginBtn = Utils.castView(view, R.id.login_accedi, "field 'loginBtn'", Button.class);
    loginActionView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap calls loginAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginAction();
      }
    });
    target.loginProgress = Utils.findRequiredViewAsType(source, R.id.login_accedi_progress, "field 'loginProgress'", ProgressView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.login_email_view, "field 'emailView'", RelativeLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'email'", MaterialEditText.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.login_password_view, "field 'passwordView'", RelativeLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.login_logo, "method 'logoAction'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back, "method 'logoAction'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_recepass_btn, "method 'recpassAction'");
    recpassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recpassAction();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // The target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.scrollView = null;
    target.loginBtn = null;
    target.loginProgress = null;
    target.emailView = null;
    target.email = null;
    target.passwordView = null;
    target.password = null;

    // Clearing the listeners stops these views, which LoginFragment keeps through rootView, from
    // holding the fragment through their callbacks.
    loginActionView.setOnClickListener(null);
    loginActionView = null;
    logoView.setOnClickListener(null);
    logoView = null;
    backView.setOnClickListener(null);
    backView = null;
    recpassView.setOnClickListener(null);
    recpassView = null;
  }
}
