/*
 * Binds the grid version of the home screen to its layout in the same way as the home binding.
 * Required views are found by id, cast and stored on the fragment, and clickable ones get
 * listeners that call fragment methods. Unlike the home binding, it has no qrcode, barcode, nfc or
 * tag buttons and adds a RecyclerView field; the ids and click methods it shares with the home
 * binding are the same. unbind() nulls each stored field and detaches each listener, and throws if
 * it is called a second time.
 */
package com.peldavel.vippass.fragments;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavel.vippass.R;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

/**
 * Implements butterknife's Unbinder, so the grid fragment can release all of these bindings
 * through one unbind() call.
 */
public class HomeGridFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(), which uses null to detect that it has already
   * run.
   */
  private HomeGridFragment target;

  /**
   * These fields have the same names as in the home binding because they hold the same views.
   * Each keeps a listener view for unbind().
   */
  private View googleBtnView;

  private View facebookBtnView;

  private View loginBtnView;

  private View registrationBtnView;

  private View logoutBtnView;

  private View info2BtnView;

  private View infoView;

  private View continueView;

  /**
   * Every lookup is required. A missing id, or a view of the wrong type, throws
   * IllegalStateException here, with the description string in the message.
   */
  public HomeGridFragment_ViewBinding(final HomeGridFragment target, View source) {
    this.target = target;

    View view;
    target.startView = Utils.findRequiredViewAsType(source, R.id.home_startview, "field 'startView'", ConstraintLayout.class);
    target.loginView = Utils.findRequiredViewAsType(source, R.id.home_loginview, "field 'loginView'", ConstraintLayout.class);
    target.buttonsView = Utils.findRequiredViewAsType(source, R.id.home_buttons, "field 'buttonsView'", ConstraintLayout.class);
    target.assenteView = Utils.findRequiredViewAsType(source, R.id.home_assente, "field 'assenteView'", ConstraintLayout.class);
    // One lookup feeds both the googleBtn field and the googleAction listener, and the raw view is
    // kept for unbind().
    view = Utils.findRequiredView(source, R.id.home_google, "field 'googleBtn' and method 'googleAction'");
    target.googleBtn = Utils.castView(view, R.id.home_google, "field 'googleBtn'", Button.class);
    googleBtnView = view;
    // The listener captures the final parameter rather than this.target, so it would keep calling
    // the fragment unless unbind() detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to Button for googleAction, and fails with a message
        // naming both methods if the cast does not fit.
        target.googleAction(Utils.castParam(v, "doClick", 0, "googleAction", 0, Button.class));
      }
    });
    // The progress view gets no listener, so only the fragment field refers to it.
    target.googleBtnProgress = Utils.findRequiredViewAsType(source, R.id.home_google_progress, "field 'googleBtnProgress'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.home_facebook, "field 'facebookBtn' and method 'facebookAction'");
    target.facebookBtn = Utils.castView(view, R.id.home_facebook, "field 'facebookBtn'", Button.class);
    facebookBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.facebookAction(Utils.castParam(v, "doClick", 0, "facebookAction", 0, Button.class));
      }
    });
    target.facebookBtnProgress = Utils.findRequiredViewAsType(source, R.id.home_facebook_progress, "field 'facebookBtnProgress'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.home_accedi, "field 'loginBtn' and method 'loginAction'");
    target.loginBtn = Utils.castView(view, R.id.home_accedi, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginAction(Utils.castParam(v, "doClick", 0, "loginAction", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.home_registrati, "field 'registrationBtn' and method 'registrationAction'");
    target.registrationBtn = Utils.castView(view, R.id.home_registrati, "field 'registrationBtn'", Button.class);
    registrationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.registrationAction(Utils.castParam(v, "doClick", 0, "registrationAction", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.home_logout, "field 'logoutBtn' and method 'logoutAction'");
    target.logoutBtn = Utils.castView(view, R.id.home_logout, "field 'logoutBtn'", Button.class);
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // logoutAction takes no parameter, so nothing is cast before the call.
        target.logoutAction();
      }
    });
    // This view is cast to ImageButton, and both it and home_info below call startAction.
    view = Utils.findRequiredView(source, R.id.home_info2, "field 'info2Btn' and method 'startAction'");
    target.info2Btn = Utils.castView(view, R.id.home_info2, "field 'info2Btn'", ImageButton.class);
    info2BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startAction();
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.home_webview, "field 'webView'", WebView.class);
    target.webviewProgress = Utils.findRequiredViewAsType(source, R.id.home_webview_progress, "field 'webviewProgress'", ProgressView.class);
    // The RecyclerView is bound only as a field. This binding attaches no listener to it, and
    // unbind() nulls it like the other fields.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.home_recyclerview, "field 'recyclerView'", RecyclerView.class);
    // home_info has no fragment field, so infoView is the only reference used to detach its
    // listener later.
    view = Utils.findRequiredView(source, R.id.home_info, "method 'startAction'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_continue, "method 'continueAction'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueAction();
      }
    });
  }

  @Override
  public void unbind() {
    HomeGridFragment target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each fragment field this constructor set, including recyclerView, so the fragment
    // stops holding the bound views.
    target.startView = null;
    target.loginView = null;
    target.buttonsView = null;
    target.assenteView = null;
    target.googleBtn = null;
    target.googleBtnProgress = null;
    target.facebookBtn = null;
    target.facebookBtnProgress = null;
    target.loginBtn = null;
    target.registrationBtn = null;
    target.logoutBtn = null;
    target.info2Btn = null;
    target.webView = null;
    target.webviewProgress = null;
    target.recyclerView = null;

    // Removes each listener that captured the fragment, then drops the binding's own reference to
    // the view.
    googleBtnView.setOnClickListener(null);
    googleBtnView = null;
    facebookBtnView.setOnClickListener(null);
    facebookBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registrationBtnView.setOnClickListener(null);
    registrationBtnView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    info2BtnView.setOnClickListener(null);
    info2BtnView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
