/*
 * Binds the enter-pass-code screen, whose six required children sit under a ConstraintLayout root
 * and are exposed as public final fields. One of them is the custom PassCodeView. inflate creates
 * the root unattached, adds it to the parent only when attachToParent is true, then delegates to
 * bind. bind checks each view in order and, on the first null, skips the constructor call and
 * throws with that view's resource name.
 */
package ru.rambler.mail.passcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.rambler.mail.passcode.PassCodeView;
import ru.rambler.mail.passcode.R;

public final class FragmentEnterPassCodeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView ivClose;

  public final AppCompatImageView ivFaceTouch;

  public final AppCompatImageView ivLogo;

  /**
   * Typed as the module's own PassCodeView, so the layout must declare that class under pcv_dots
   * or the assignment from the generic lookup fails with ClassCastException.
   */
  public final PassCodeView pcvDots;

  public final MaterialTextView tvForgetPasscode;

  public final MaterialTextView tvTitle;

  private FragmentEnterPassCodeBinding(ConstraintLayout rootView,
      AppCompatImageView ivClose, AppCompatImageView ivFaceTouch,
      AppCompatImageView ivLogo, PassCodeView pcvDots,
      MaterialTextView tvForgetPasscode, MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivFaceTouch = ivFaceTouch;
    this.ivLogo = ivLogo;
    this.pcvDots = pcvDots;
    this.tvForgetPasscode = tvForgetPasscode;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentEnterPassCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentEnterPassCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_enter_pass_code, parent, false);
    // With a null parent, attachToParent must be false; the one-argument inflate guarantees that
    // pairing.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentEnterPassCodeBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_face_touch;
      AppCompatImageView ivFaceTouch = ViewBindings.findChildViewById(rootView, id);
      if (ivFaceTouch == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.pcv_dots;
      // The generic lookup infers PassCodeView here; null means the id is absent, while a wrong
      // view type surfaces as a cast error instead.
      PassCodeView pcvDots = ViewBindings.findChildViewById(rootView, id);
      if (pcvDots == null) {
        break missingId;
      }

      id = R.id.tv_forget_passcode;
      MaterialTextView tvForgetPasscode = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPasscode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; once this line runs, every
      // field is non-null.
      return new FragmentEnterPassCodeBinding((ConstraintLayout) rootView, ivClose, ivFaceTouch,
          ivLogo, pcvDots, tvForgetPasscode, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if iv_logo is absent, id still holds R.id.iv_logo, so the message ends with that
    // view's full resource name and the later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
