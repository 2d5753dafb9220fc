/*
 * Holds typed references to the twelve required children of an inflated row_post layout, whose
 * root is a MaterialCardView. The inflate overloads build the tree and hand it to bind. bind looks
 * up each child in declaration order and throws as soon as one is missing, naming that ID. Because
 * the constructor is private, every instance is fully populated from a single successful pass. The
 * fields are final, so callers keep the same view references for as long as they hold the binding.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class RowPostBinding implements ViewBinding {
  /**
   * Returned by getRoot; all twelve child fields are descendants of this card.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as LinearLayout rather than a button class, because bind looks it up under that type.
   */
  @NonNull
  public final LinearLayout commentBtn;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final LinearLayout likeBtn;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final TextView pinBadge;

  @NonNull
  public final TextView postAuthorName;

  /**
   * A ShapeableImageView, so bind's lookup for postAvatar expects that Material type.
   */
  @NonNull
  public final ShapeableImageView postAvatar;

  @NonNull
  public final TextView postContent;

  @NonNull
  public final TextView postDate;

  @NonNull
  public final ImageView postImage;

  @NonNull
  public final ImageView postMenuBtn;

  /**
   * Private, so a RowPostBinding exists only after bind has found all twelve children.
   */
  private RowPostBinding(@NonNull MaterialCardView rootView, @NonNull LinearLayout commentBtn,
      @NonNull TextView commentCount, @NonNull LinearLayout likeBtn, @NonNull TextView likeCount,
      @NonNull ImageView likeIcon, @NonNull TextView pinBadge, @NonNull TextView postAuthorName,
      @NonNull ShapeableImageView postAvatar, @NonNull TextView postContent,
      @NonNull TextView postDate, @NonNull ImageView postImage, @NonNull ImageView postMenuBtn) {
    this.rootView = rootView;
    this.commentBtn = commentBtn;
    this.commentCount = commentCount;
    this.likeBtn = likeBtn;
    this.likeCount = likeCount;
    this.likeIcon = likeIcon;
    this.pinBadge = pinBadge;
    this.postAuthorName = postAuthorName;
    this.postAvatar = postAvatar;
    this.postContent = postContent;
    this.postDate = postDate;
    this.postImage = postImage;
    this.postMenuBtn = postMenuBtn;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegating to bind means a row_post layout that lacks any listed child throws here.
    return bind(root);
  }

  @NonNull
  public static RowPostBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The labeled block turns each null lookup into a jump to the throw, with id still set to that
    // lookup's ID. For example, if pinBadge is missing, the lookups for postAuthorName through
    // postMenuBtn never run and id is R.id.pinBadge.
    missingId: {
      id = R.id.commentBtn;
      LinearLayout commentBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentBtn == null) {
        break missingId;
      }

      id = R.id.commentCount;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.likeBtn;
      LinearLayout likeBtn = ViewBindings.findChildViewById(rootView, id);
      if (likeBtn == null) {
        break missingId;
      }

      id = R.id.likeCount;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.likeIcon;
      ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.pinBadge;
      TextView pinBadge = ViewBindings.findChildViewById(rootView, id);
      if (pinBadge == null) {
        break missingId;
      }

      id = R.id.postAuthorName;
      TextView postAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (postAuthorName == null) {
        break missingId;
      }

      id = R.id.postAvatar;
      ShapeableImageView postAvatar = ViewBindings.findChildViewById(rootView, id);
      if (postAvatar == null) {
        break missingId;
      }

      id = R.id.postContent;
      TextView postContent = ViewBindings.findChildViewById(rootView, id);
      if (postContent == null) {
        break missingId;
      }

      id = R.id.postDate;
      TextView postDate = ViewBindings.findChildViewById(rootView, id);
      if (postDate == null) {
        break missingId;
      }

      id = R.id.postImage;
      ImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.postMenuBtn;
      ImageView postMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (postMenuBtn == null) {
        break missingId;
      }

      // The root is cast without a check, so a root other than a MaterialCardView throws
      // ClassCastException.
      return new RowPostBinding((MaterialCardView) rootView, commentBtn, commentCount, likeBtn,
          likeCount, likeIcon, pinBadge, postAuthorName, postAvatar, postContent, postDate,
          postImage, postMenuBtn);
    }
    // Reachable only by break; the resource name makes the missing view identifiable in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
