/*
 * Binds the create-group-chat dialog layout: a LinearLayout root with an icon preview ImageView, a
 * name input, two buttons and a TextView for the selected members. inflate builds the tree from
 * R.layout.dialog_create_group_chat and passes it to bind. bind finds the five children by id in
 * order and either builds the binding or throws, naming the first absent id. The object only holds
 * these references; whatever the views display is set by the caller.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogCreateGroupChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView groupIconPreview;

  @NonNull
  public final TextInputEditText groupNameInput;

  @NonNull
  public final Button pickIconBtn;

  /**
   * Neither pick button gets a listener here; the binding only exposes them.
   */
  @NonNull
  public final Button pickMembersBtn;

  /**
   * A plain TextView; nothing in this class keeps its text in step with any selection.
   */
  @NonNull
  public final TextView selectedMembersText;

  private DialogCreateGroupChatBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView groupIconPreview, @NonNull TextInputEditText groupNameInput,
      @NonNull Button pickIconBtn, @NonNull Button pickMembersBtn,
      @NonNull TextView selectedMembersText) {
    this.rootView = rootView;
    this.groupIconPreview = groupIconPreview;
    this.groupNameInput = groupNameInput;
    this.pickIconBtn = pickIconBtn;
    this.pickMembersBtn = pickMembersBtn;
    this.selectedMembersText = selectedMembersText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout parameters from a container, and whoever shows it
    // must supply its placement.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_create_group_chat, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateGroupChatBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first failing lookup breaks out of the block. For example, if pickIconBtn is absent, id
    // holds R.id.pickIconBtn, and pickMembersBtn and selectedMembersText are never looked up.
    missingId: {
      id = R.id.groupIconPreview;
      ImageView groupIconPreview = ViewBindings.findChildViewById(rootView, id);
      if (groupIconPreview == null) {
        break missingId;
      }

      id = R.id.groupNameInput;
      TextInputEditText groupNameInput = ViewBindings.findChildViewById(rootView, id);
      if (groupNameInput == null) {
        break missingId;
      }

      id = R.id.pickIconBtn;
      Button pickIconBtn = ViewBindings.findChildViewById(rootView, id);
      if (pickIconBtn == null) {
        break missingId;
      }

      id = R.id.pickMembersBtn;
      Button pickMembersBtn = ViewBindings.findChildViewById(rootView, id);
      if (pickMembersBtn == null) {
        break missingId;
      }

      id = R.id.selectedMembersText;
      TextView selectedMembersText = ViewBindings.findChildViewById(rootView, id);
      if (selectedMembersText == null) {
        break missingId;
      }

      return new DialogCreateGroupChatBinding((LinearLayout) rootView, groupIconPreview,
          groupNameInput, pickIconBtn, pickMembersBtn, selectedMembersText);
    }
    // Resolves the leftover id to its resource name, so the message names the view instead of
    // showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
