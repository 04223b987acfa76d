/*
 * Connects a RegistrationFragment to its inflated layout by looking up each view by ID under
 * source, storing it in the matching fragment field and wiring clicks. The registration button
 * calls regAction, the logo and back views both call logoAction, and the already button calls
 * alreadyAction. regInfo, the check box and the radio buttons are only stored, with no listener
 * set here. A missing view or one of the wrong type makes the constructor throw. unbind clears all
 * fields and listeners and throws on a second call.
 */
package com.peldavel.vippass.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavel.vippass.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.ProgressView;

public class RegistrationFragment_ViewBinding implements Unbinder {
  private RegistrationFragment target;

  /**
   * Only the four clickable views are kept here because unbind needs them to remove listeners;
   * logo, back and already are not fields of the fragment.
   */
  private View regBtnView;

  private View logoView;

  private View backView;

  private View alreadyBtnView;

  /**
   * Runs on the UI thread with the layout root as source; the quoted names are used only in the
   * message of the exception thrown when a lookup fails.
   */
  @UiThread
  public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
    this.target = target;

    View view;
    target.mainView = Utils.findRequiredViewAsType(source, R.id.registration_constraintLayout, "field 'mainView'", ConstraintLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.registration_scrollView, "field 'scrollView'", ScrollView.class);
    target.regTerms = Utils.findRequiredViewAsType(source, R.id.registration_terms, "field 'regTerms'", TextView.class);
    target.regIndMer = Utils.findRequiredViewAsType(source, R.id.registration_indmer, "field 'regIndMer'", TextView.class);
    target.regProm = Utils.findRequiredViewAsType(source, R.id.registration_prom, "field 'regProm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.registration_btn, "field 'regBtn' and method 'regAction'");
    // regBtn is found once and then cast, because the same view serves both as a field and as a
    // click target; castView throws if it is not the imported Button type.
    target.regBtn = Utils.castView(view, R.id.registration_btn, "field 'regBtn'", Button.class);
    regBtnView = view;
    // The debounced listener ignores a second click that arrives before the main thread has run
    // the reset posted by the first, so a quick double tap calls regAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.regAction();
      }
    });
    target.regProgress = Utils.findRequiredViewAsType(source, R.id.registration_btn_progress, "field 'regProgress'", ProgressView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.registration_email_view, "field 'emailView'", RelativeLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.registration_email, "field 'email'", MaterialEditText.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.registration_password_view, "field 'passwordView'", RelativeLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.registration_password, "field 'password'", MaterialEditText.class);
    target.password2View = Utils.findRequiredViewAsType(source, R.id.registration_password2_view, "field 'password2View'", RelativeLayout.class);
    target.password2 = Utils.findRequiredViewAsType(source, R.id.registration_password2, "field 'password2'", MaterialEditText.class);
    target.sessoView = Utils.findRequiredViewAsType(source, R.id.registration_sesso_view, "field 'sessoView'", RelativeLayout.class);
    target.sesso = Utils.findRequiredViewAsType(source, R.id.registration_sesso, "field 'sesso'", TextView.class);
    target.etaView = Utils.findRequiredViewAsType(source, R.id.registration_eta_view, "field 'etaView'", RelativeLayout.class);
    target.eta = Utils.findRequiredViewAsType(source, R.id.registration_eta, "field 'eta'", TextView.class);
    target.checkTerms = Utils.findRequiredViewAsType(source, R.id.registration_terms_check, "field 'checkTerms'", CheckBox.class);
    target.checkIndMerOn = Utils.findRequiredViewAsType(source, R.id.registration_indmer_check_accept, "field 'checkIndMerOn'", RadioButton.class);
    target.checkIndMerOff = Utils.findRequiredViewAsType(source, R.id.registration_indmer_check_naccept, "field 'checkIndMerOff'", RadioButton.class);
    target.checkPromOn = Utils.findRequiredViewAsType(source, R.id.registration_prom_check_accept, "field 'checkPromOn'", RadioButton.class);
    target.checkPromOff = Utils.findRequiredViewAsType(source, R.id.registration_prom_check_naccept, "field 'checkPromOff'", RadioButton.class);
    // regInfo is bound only as an ImageButton field; this class sets no click listener on it.
    target.regInfo = Utils.findRequiredViewAsType(source, R.id.registration_info, "field 'regInfo'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.registration_logo, "method 'logoAction'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_back, "method 'logoAction'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_already_btn, "method 'alreadyAction'");
    alreadyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.alreadyAction();
      }
    });
  }

  /**
   * target is read and cleared first, so a repeated call fails with IllegalStateException before
   * any field is touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegistrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every view field of the fragment reads null until the fragment is bound again.
    target.mainView = null;
    target.scrollView = null;
    target.regTerms = null;
    target.regIndMer = null;
    target.regProm = null;
    target.regBtn = null;
    target.regProgress = null;
    target.emailView = null;
    target.email = null;
    target.passwordView = null;
    target.password = null;
    target.password2View = null;
    target.password2 = null;
    target.sessoView = null;
    target.sesso = null;
    target.etaView = null;
    target.eta = null;
    target.checkTerms = null;
    target.checkIndMerOn = null;
    target.checkIndMerOff = null;
    target.checkPromOn = null;
    target.checkPromOff = null;
    target.regInfo = null;

    // Removing each listener drops the reference that the view holds to the fragment through its
    // anonymous listener.
    regBtnView.setOnClickListener(null);
    regBtnView = null;
    logoView.setOnClickListener(null);
    logoView = null;
    backView.setOnClickListener(null);
    backView = null;
    alreadyBtnView.setOnClickListener(null);
    alreadyBtnView = null;
  }
}
