/*
 * Binds the view_loaded_file_finish layout, whose LinearLayout root must contain a TextView with
 * the ID openFileBt. inflate expands the layout, optionally adds it to a parent, and hands it to
 * bind, which builds the binding or throws.
 */
package ru.rambler.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rambler.mail.R;

public final class ViewLoadedFileFinishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView openFileBt;

  private ViewLoadedFileFinishBinding(@NonNull LinearLayout rootView, @NonNull TextView openFileBt) {
    this.rootView = rootView;
    this.openFileBt = openFileBt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadedFileFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadedFileFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_loaded_file_finish, parent, false);
    // Inflation above passes attach as false, so this is the only place the view joins the parent.
    // The parent must be non-null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadedFileFinishBinding bind(@NonNull View rootView) {
    TextView openFileBt = ViewBindings.findChildViewById(rootView, R.id.openFileBt);
    // If openFileBt is missing, this throws NullPointerException with that ID's resource name
    // instead of returning a binding with a null field. A root that is not a LinearLayout fails
    // later, at the cast.
    if (openFileBt == null) {
      String missingId = rootView.getResources().getResourceName(R.id.openFileBt);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewLoadedFileFinishBinding((LinearLayout) rootView, openFileBt);
  }
}
