/*
 * Binds the chat conversation screen: a LinearLayout root with header controls, a message list
 * with its progress indicator, an image preview area with a remove control, and the input row with
 * attach and send buttons. Both inflate overloads build the layout and hand the root to bind. bind
 * looks up all eighteen child views by id in a fixed order and exposes them as public final
 * fields. Every one is required, so a layout missing any of them makes bind throw instead of
 * returning a partly filled object.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityChatConversationBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton attachImageButton;

  @NonNull
  public final ImageButton chatBackButton;

  @NonNull
  public final LinearLayout chatHeader;

  @NonNull
  public final ImageView chatImagePreview;

  @NonNull
  public final FrameLayout chatImagePreviewContainer;

  @NonNull
  public final ImageView chatRemoveImageBtn;

  @NonNull
  public final ShapeableImageView headerAvatar;

  @NonNull
  public final ImageButton headerChatHeadButton;

  @NonNull
  public final ImageButton headerGalleryButton;

  @NonNull
  public final TextView headerName;

  @NonNull
  public final ImageButton headerProfileButton;

  @NonNull
  public final TextView headerStatus;

  /**
   * Typed as plain View, so bind accepts any view class under this id; only View methods are
   * available without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextInputEditText messageInput;

  @NonNull
  public final ProgressBar messagesProgress;

  @NonNull
  public final RecyclerView messagesRecycler;

  @NonNull
  public final LinearLayout profileHeader;

  @NonNull
  public final ImageButton sendButton;

  /**
   * Private so that instances come only from bind, after every reference has been checked
   * non-null.
   */
  private ActivityChatConversationBinding(@NonNull final LinearLayout rootView,
      @NonNull final ImageButton attachImageButton, @NonNull final ImageButton chatBackButton,
      @NonNull final LinearLayout chatHeader, @NonNull final ImageView chatImagePreview,
      @NonNull final FrameLayout chatImagePreviewContainer,
      @NonNull final ImageView chatRemoveImageBtn, @NonNull final ShapeableImageView headerAvatar,
      @NonNull final ImageButton headerChatHeadButton,
      @NonNull final ImageButton headerGalleryButton, @NonNull final TextView headerName,
      @NonNull final ImageButton headerProfileButton, @NonNull final TextView headerStatus,
      @NonNull final View line, @NonNull final TextInputEditText messageInput,
      @NonNull final ProgressBar messagesProgress, @NonNull final RecyclerView messagesRecycler,
      @NonNull final LinearLayout profileHeader, @NonNull final ImageButton sendButton) {
    this.rootView = rootView;
    this.attachImageButton = attachImageButton;
    this.chatBackButton = chatBackButton;
    this.chatHeader = chatHeader;
    this.chatImagePreview = chatImagePreview;
    this.chatImagePreviewContainer = chatImagePreviewContainer;
    this.chatRemoveImageBtn = chatRemoveImageBtn;
    this.headerAvatar = headerAvatar;
    this.headerChatHeadButton = headerChatHeadButton;
    this.headerGalleryButton = headerGalleryButton;
    this.headerName = headerName;
    this.headerProfileButton = headerProfileButton;
    this.headerStatus = headerStatus;
    this.line = line;
    this.messageInput = messageInput;
    this.messagesProgress = messagesProgress;
    this.messagesRecycler = messagesRecycler;
    this.profileHeader = profileHeader;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatConversationBinding inflate(@NonNull final LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, leaving the caller to place the
    // returned root, for example by passing getRoot() to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatConversationBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested, because the view is added by hand
    // next; with true, inflate would return the parent and bind would receive the parent instead
    // of the layout root.
    final View root = inflater.inflate(R.layout.activity_chat_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatConversationBinding bind(@NonNull final View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single failure exit: each null lookup breaks out with id set to
    // the failing resource, and only a full pass through all eighteen checks reaches the return.
    missingId: {
      // The order of the lookups decides which id is reported when several are missing; for
      // example, if both chatHeader and sendButton are absent, the error names chatHeader because
      // it is checked first.
      id = R.id.attachImageButton;
      final ImageButton attachImageButton = ViewBindings.findChildViewById(rootView, id);
      if (attachImageButton == null) {
        break missingId;
      }

      id = R.id.chatBackButton;
      final ImageButton chatBackButton = ViewBindings.findChildViewById(rootView, id);
      if (chatBackButton == null) {
        break missingId;
      }

      id = R.id.chatHeader;
      final LinearLayout chatHeader = ViewBindings.findChildViewById(rootView, id);
      if (chatHeader == null) {
        break missingId;
      }

      id = R.id.chatImagePreview;
      final ImageView chatImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (chatImagePreview == null) {
        break missingId;
      }

      id = R.id.chatImagePreviewContainer;
      final FrameLayout chatImagePreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatImagePreviewContainer == null) {
        break missingId;
      }

      id = R.id.chatRemoveImageBtn;
      final ImageView chatRemoveImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatRemoveImageBtn == null) {
        break missingId;
      }

      id = R.id.headerAvatar;
      final ShapeableImageView headerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (headerAvatar == null) {
        break missingId;
      }

      id = R.id.headerChatHeadButton;
      final ImageButton headerChatHeadButton = ViewBindings.findChildViewById(rootView, id);
      if (headerChatHeadButton == null) {
        break missingId;
      }

      id = R.id.headerGalleryButton;
      final ImageButton headerGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (headerGalleryButton == null) {
        break missingId;
      }

      id = R.id.headerName;
      final TextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      id = R.id.headerProfileButton;
      final ImageButton headerProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (headerProfileButton == null) {
        break missingId;
      }

      id = R.id.headerStatus;
      final TextView headerStatus = ViewBindings.findChildViewById(rootView, id);
      if (headerStatus == null) {
        break missingId;
      }

      // line is required like the others, even though it is declared as a plain View.
      id = R.id.line;
      final View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.messageInput;
      final TextInputEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.messagesProgress;
      final ProgressBar messagesProgress = ViewBindings.findChildViewById(rootView, id);
      if (messagesProgress == null) {
        break missingId;
      }

      id = R.id.messagesRecycler;
      final RecyclerView messagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (messagesRecycler == null) {
        break missingId;
      }

      id = R.id.profileHeader;
      final LinearLayout profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.sendButton;
      final ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The cast assumes the given view is a LinearLayout and throws ClassCastException otherwise,
      // and it runs only after all lookups have succeeded.
      return new ActivityChatConversationBinding((LinearLayout) rootView, attachImageButton,
          chatBackButton, chatHeader, chatImagePreview, chatImagePreviewContainer, chatRemoveImageBtn,
          headerAvatar, headerChatHeadButton, headerGalleryButton, headerName, headerProfileButton,
          headerStatus, line, messageInput, messagesProgress, messagesRecycler, profileHeader,
          sendButton);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a failure right at binding, not as a null field met later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
