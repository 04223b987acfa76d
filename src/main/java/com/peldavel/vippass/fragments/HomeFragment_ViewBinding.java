/*
 * Connects the home fragment to its layout. The constructor finds each required view in the source
 * tree by resource id, casts it and stores it in a fragment field. For clickable views it also
 * attaches a listener that forwards the click to a fragment method. The binding keeps its own
 * reference to every view that got a listener, so unbind() can both clear the fragment's fields
 * and detach those listeners. Build it once the view tree exists and call unbind() at most once,
 * since a second call throws.
 */
package com.peldavel.vippass.fragments;

import android.support.constraint.ConstraintLayout;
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
 * Implements butterknife's Unbinder, so the fragment can hold this one object and release every
 * bound view through a single unbind() call.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. The constructor sets it and unbind() sets it back to null, and unbind()
   * treats that null as the sign that bindings were already cleared.
   */
  private HomeFragment target;

  /**
   * Each *View field keeps the view that received a click listener so unbind() can detach the
   * listener later. This is needed even where no target field holds the view.
   */
  private View googleBtnView;

  private View facebookBtnView;

  private View loginBtnView;

  private View registrationBtnView;

  private View qrcodeBtnView;

  private View barcodeBtnView;

  private View nfcBtnView;

  private View logoutBtnView;

  private View info2BtnView;

  private View tagBtnView;

  private View infoView;

  /**
   * Like infoView, the home_continue view is kept only here, because the fragment has no field for
   * it.
   */
  private View continueView;

  /**
   * Looks up every view at once, so a layout that lacks one of these ids fails here with an
   * IllegalStateException. So does a view whose type is wrong. The message uses the given
   * description, for example "field 'startView'", so the failure shows up at bind time rather than
   * later as a null view.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it first holds the raw View, then the cast copy goes into
    // the fragment field and the raw reference into the matching *View field.
    View view;
    target.startView = Utils.findRequiredViewAsType(source, R.id.home_startview, "field 'startView'", ConstraintLayout.class);
    target.loginView = Utils.findRequiredViewAsType(source, R.id.home_loginview, "field 'loginView'", ConstraintLayout.class);
    target.buttonsView = Utils.findRequiredViewAsType(source, R.id.home_buttons, "field 'buttonsView'", ConstraintLayout.class);
    target.assenteView = Utils.findRequiredViewAsType(source, R.id.home_assente, "field 'assenteView'", ConstraintLayout.class);
    // A single lookup serves both the field and the click method, so the description names both.
    // castView then checks that the view is a Button before it is stored.
    view = Utils.findRequiredView(source, R.id.home_google, "field 'googleBtn' and method 'googleAction'");
    target.googleBtn = Utils.castView(view, R.id.home_google, "field 'googleBtn'", Button.class);
    googleBtnView = view;
    // The anonymous listener captures the final target parameter, not this.target. Nulling
    // this.target in unbind() therefore does not stop it, which is why unbind() also detaches
    // every listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to Button. The indexes name doClick's parameter 0 and
        // googleAction's parameter 0, for the error message if the cast fails.
        target.googleAction(Utils.castParam(v, "doClick", 0, "googleAction", 0, Button.class));
      }
    });
    // Progress views are bound only as fields with no listener, so no *View field is kept for
    // them.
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
    view = Utils.findRequiredView(source, R.id.home_qrcode, "field 'qrcodeBtn' and method 'qrcodeAction'");
    target.qrcodeBtn = Utils.castView(view, R.id.home_qrcode, "field 'qrcodeBtn'", Button.class);
    qrcodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.qrcodeAction(Utils.castParam(v, "doClick", 0, "qrcodeAction", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.home_barcode, "field 'barcodeBtn' and method 'barcodeAction'");
    target.barcodeBtn = Utils.castView(view, R.id.home_barcode, "field 'barcodeBtn'", Button.class);
    barcodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.barcodeAction(Utils.castParam(v, "doClick", 0, "barcodeAction", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.home_nfc, "field 'nfcBtn' and method 'nfcAction'");
    target.nfcBtn = Utils.castView(view, R.id.home_nfc, "field 'nfcBtn'", Button.class);
    nfcBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nfcAction(Utils.castParam(v, "doClick", 0, "nfcAction", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.home_logout, "field 'logoutBtn' and method 'logoutAction'");
    target.logoutBtn = Utils.castView(view, R.id.home_logout, "field 'logoutBtn'", Button.class);
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // logoutAction takes no argument, so the clicked view is neither cast nor passed.
        target.logoutAction();
      }
    });
    // info2Btn is cast to ImageButton rather than the material Button. Its click goes to
    // startAction, the same method the home_info view below calls.
    view = Utils.findRequiredView(source, R.id.home_info2, "field 'info2Btn' and method 'startAction'");
    target.info2Btn = Utils.castView(view, R.id.home_info2, "field 'info2Btn'", ImageButton.class);
    info2BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startAction();
      }
    });
    // Only the id home_contenuti decides which view is found; the field and method names play no
    // part in the lookup.
    view = Utils.findRequiredView(source, R.id.home_contenuti, "field 'tagBtn' and method 'tagAction'");
    target.tagBtn = Utils.castView(view, R.id.home_contenuti, "field 'tagBtn'", Button.class);
    tagBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tagAction(Utils.castParam(v, "doClick", 0, "tagAction", 0, Button.class));
      }
    });
    // The WebView and its progress view are stored as fields only; no listener is attached to
    // either.
    target.webView = Utils.findRequiredViewAsType(source, R.id.home_webview, "field 'webView'", WebView.class);
    target.webviewProgress = Utils.findRequiredViewAsType(source, R.id.home_webview_progress, "field 'webviewProgress'", ProgressView.class);
    // The view is only looked up for its listener and is not stored on the fragment. Its only
    // reference is kept in infoView.
    view = Utils.findRequiredView(source, R.id.home_info, "method 'startAction'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startAction();
      }
    });
    // Like home_info, home_continue only gets a listener, and continueAction takes no argument.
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
    // Copies the target into a local before clearing the field, so the lines below still reach the
    // fragment.
    HomeFragment target = this.target;
    // This guard makes a second unbind() throw instead of silently running the clearing steps
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields removes its references to the bound views, so the
    // fragment alone no longer keeps them reachable.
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
    target.qrcodeBtn = null;
    target.barcodeBtn = null;
    target.nfcBtn = null;
    target.logoutBtn = null;
    target.info2Btn = null;
    target.tagBtn = null;
    target.webView = null;
    target.webviewProgress = null;

    // Each listener captured the fragment, so detaching it removes that link from the view. Every
    // *View field was set in the constructor, so none is null on this first call.
    googleBtnView.setOnClickListener(null);
    googleBtnView = null;
    facebookBtnView.setOnClickListener(null);
    facebookBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registrationBtnView.setOnClickListener(null);
    registrationBtnView = null;
    qrcodeBtnView.setOnClickListener(null);
    qrcodeBtnView = null;
    barcodeBtnView.setOnClickListener(null);
    barcodeBtnView = null;
    nfcBtnView.setOnClickListener(null);
    nfcBtnView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    info2BtnView.setOnClickListener(null);
    info2BtnView = null;
    tagBtnView.setOnClickListener(null);
    tagBtnView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
