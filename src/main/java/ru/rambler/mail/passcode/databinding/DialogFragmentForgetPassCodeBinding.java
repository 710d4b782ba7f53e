/*
 * Binds the forget-pass-code dialog layout. inflate creates the view unattached, optionally adds
 * it to the parent, then calls bind. bind looks up five required children by id and wraps them
 * together with the FrameLayout root. The lookups run in a fixed order inside a labeled block, and
 * the first null leaves the block with id still set, so the error names exactly that view.
 */
package ru.rambler.mail.passcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.rambler.mail.passcode.R;

public final class DialogFragmentForgetPassCodeBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final MaterialButton btnCancel;

  public final MaterialButton btnReset;

  public final AppCompatImageView ivClose;

  public final MaterialTextView tvDescription;

  public final MaterialTextView tvTitle;

  private DialogFragmentForgetPassCodeBinding(FrameLayout rootView,
      MaterialButton btnCancel, MaterialButton btnReset,
      AppCompatImageView ivClose, MaterialTextView tvDescription,
      MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnReset = btnReset;
    this.ivClose = ivClose;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DialogFragmentForgetPassCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogFragmentForgetPassCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets it supply layout parameters; attaching is done
    // separately so bind always receives the new root, not the parent.
    View root = inflater.inflate(R.layout.dialog_fragment_forget_pass_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogFragmentForgetPassCodeBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is reassigned before each lookup, which is what lets the code after the block report
      // the failing view.
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      MaterialButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_description;
      MaterialTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root must be a FrameLayout or this cast
      // throws ClassCastException.
      return new DialogFragmentForgetPassCodeBinding((FrameLayout) rootView, btnCancel, btnReset,
          ivClose, tvDescription, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message is readable
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
