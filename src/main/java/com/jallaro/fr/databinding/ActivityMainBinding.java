/*
 * Binds the activity_main layout to 36 typed final fields, with a ScrollView as the root. It is
 * built the same way as the other bindings: inflate inflates the layout and hands the root to
 * bind, which finds each required child by id, and only when all are present calls the private
 * constructor. Twelve card fields and twelve icon fields share the same suffixes. Each badge,
 * button, list and container is a field of its own, so the whole screen is reachable from one
 * object. If one lookup fails, the whole bind fails with an exception that names the first missing
 * id, and no binding is returned.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.jallaro.fr.view.components.CanvasMarqueeView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A plain holder: it sets no adapters, listeners or text on any view, so all of that happens in
 * code that uses the fields.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The root is a ScrollView here, and bind casts to it, so the layout's top view must be a
     * ScrollView or a subclass.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * The title, progress bar and list for admin posts are three unrelated fields; nothing here
     * ties the progress bar's visibility to the list's contents.
     */
    @NonNull
    public final TextView adminPostSectionTitle;

    @NonNull
    public final ProgressBar adminPostsProgress;

    @NonNull
    public final RecyclerView adminPostsRecycler;

    /**
     * Typed as the app's CanvasMarqueeView; the generic result of findChildViewById is cast on
     * assignment, so the view with this id must be that class or a subclass, or bind throws
     * ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final CanvasMarqueeView canvasTicker;

    @NonNull
    public final MaterialCardView cardApropos;

    @NonNull
    public final MaterialCardView cardDon;

    @NonNull
    public final MaterialCardView cardFacebook;

    @NonNull
    public final MaterialCardView cardFeed;

    @NonNull
    public final MaterialCardView cardJeux;

    @NonNull
    public final MaterialCardView cardMember;

    @NonNull
    public final MaterialCardView cardMessage;

    /**
     * The badge has its own id and is found straight from the root, the same as its card, so
     * either one can be missing on its own and bind reports whichever comes first alphabetically.
     */
    @NonNull
    public final TextView cardMessageBadge;

    @NonNull
    public final MaterialCardView cardNotification;

    @NonNull
    public final TextView cardNotificationBadge;

    @NonNull
    public final MaterialCardView cardPredication;

    @NonNull
    public final MaterialCardView cardProfile;

    @NonNull
    public final MaterialCardView cardRadio;

    @NonNull
    public final MaterialCardView cardYoutube;

    /**
     * Field names are camelCase forms of the ids, so fab_refresh_main becomes fabRefreshMain and
     * icon_a_propos becomes iconAPropos; the layout uses the snake_case forms.
     */
    @NonNull
    public final FloatingActionButton fabRefreshMain;

    @NonNull
    public final FloatingActionButton fabSetting;

    @NonNull
    public final GridLayout homeMenuGrid;

    @NonNull
    public final ImageView iconAPropos;

    @NonNull
    public final ImageView iconDon;

    @NonNull
    public final ImageView iconFacebook;

    @NonNull
    public final ImageView iconFeed;

    @NonNull
    public final ImageView iconJeux;

    @NonNull
    public final ImageView iconMember;

    @NonNull
    public final ImageView iconMessage;

    @NonNull
    public final ImageView iconNotification;

    @NonNull
    public final ImageView iconPredication;

    @NonNull
    public final ImageView iconProfile;

    @NonNull
    public final ImageView iconRadio;

    @NonNull
    public final ImageView iconYoutube;

    @NonNull
    public final ImageView logo;

    /**
     * A thirteenth MaterialCardView with the generic id materialCardView, separate from the twelve
     * card-prefixed fields and looked up among the last ids.
     */
    @NonNull
    public final MaterialCardView materialCardView;

    /**
     * Exposed only as a FrameLayout; anything added inside it at runtime is not part of this
     * binding and has no field here.
     */
    @NonNull
    public final FrameLayout youtubePlayerContainer;

    /**
     * Takes the 36 views in the same order as bind looks them up; it copies references and does no
     * checks, so the non-null guarantee rests wholly on bind.
     */
    private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull TextView adminPostSectionTitle,
            @NonNull ProgressBar adminPostsProgress, @NonNull RecyclerView adminPostsRecycler,
            @NonNull CanvasMarqueeView canvasTicker, @NonNull MaterialCardView cardApropos,
            @NonNull MaterialCardView cardDon, @NonNull MaterialCardView cardFacebook,
            @NonNull MaterialCardView cardFeed, @NonNull MaterialCardView cardJeux,
            @NonNull MaterialCardView cardMember, @NonNull MaterialCardView cardMessage,
            @NonNull TextView cardMessageBadge, @NonNull MaterialCardView cardNotification,
            @NonNull TextView cardNotificationBadge, @NonNull MaterialCardView cardPredication,
            @NonNull MaterialCardView cardProfile, @NonNull MaterialCardView cardRadio,
            @NonNull MaterialCardView cardYoutube, @NonNull FloatingActionButton fabRefreshMain,
            @NonNull FloatingActionButton fabSetting, @NonNull GridLayout homeMenuGrid,
            @NonNull ImageView iconAPropos, @NonNull ImageView iconDon, @NonNull ImageView iconFacebook,
            @NonNull ImageView iconFeed, @NonNull ImageView iconJeux, @NonNull ImageView iconMember,
            @NonNull ImageView iconMessage, @NonNull ImageView iconNotification, @NonNull ImageView iconPredication,
            @NonNull ImageView iconProfile, @NonNull ImageView iconRadio, @NonNull ImageView iconYoutube,
            @NonNull ImageView logo, @NonNull MaterialCardView materialCardView,
            @NonNull FrameLayout youtubePlayerContainer) {
        this.rootView = rootView;
        this.adminPostSectionTitle = adminPostSectionTitle;
        this.adminPostsProgress = adminPostsProgress;
        this.adminPostsRecycler = adminPostsRecycler;
        this.canvasTicker = canvasTicker;
        this.cardApropos = cardApropos;
        this.cardDon = cardDon;
        this.cardFacebook = cardFacebook;
        this.cardFeed = cardFeed;
        this.cardJeux = cardJeux;
        this.cardMember = cardMember;
        this.cardMessage = cardMessage;
        this.cardMessageBadge = cardMessageBadge;
        this.cardNotification = cardNotification;
        this.cardNotificationBadge = cardNotificationBadge;
        this.cardPredication = cardPredication;
        this.cardProfile = cardProfile;
        this.cardRadio = cardRadio;
        this.cardYoutube = cardYoutube;
        this.fabRefreshMain = fabRefreshMain;
        this.fabSetting = fabSetting;
        this.homeMenuGrid = homeMenuGrid;
        this.iconAPropos = iconAPropos;
        this.iconDon = iconDon;
        this.iconFacebook = iconFacebook;
        this.iconFeed = iconFeed;
        this.iconJeux = iconJeux;
        this.iconMember = iconMember;
        this.iconMessage = iconMessage;
        this.iconNotification = iconNotification;
        this.iconPredication = iconPredication;
        this.iconProfile = iconProfile;
        this.iconRadio = iconRadio;
        this.iconYoutube = iconYoutube;
        this.logo = logo;
        this.materialCardView = materialCardView;
        this.youtubePlayerContainer = youtubePlayerContainer;
    }

    /**
     * Narrows the View return type of ViewBinding to ScrollView, so callers can scroll the root
     * without casting it.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither given layout params from a container
        // nor attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that root is always the ScrollView itself; with true the
        // inflater would return the parent, and the cast in bind would fail.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id, which names it in the exception.
        int id;
        missingId: {
            // The 36 lookups run in alphabetical order of id; each sets id first, so a break
            // leaves id pointing at the view that was absent.
            id = R.id.adminPostSectionTitle;
            TextView adminPostSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (adminPostSectionTitle == null) {
                break missingId;
            }

            id = R.id.adminPostsProgress;
            ProgressBar adminPostsProgress = ViewBindings.findChildViewById(rootView, id);
            if (adminPostsProgress == null) {
                break missingId;
            }

            id = R.id.adminPostsRecycler;
            RecyclerView adminPostsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (adminPostsRecycler == null) {
                break missingId;
            }

            // The first custom-class lookup: a wrong type here stops bind with a cast error, not
            // with the missing-view message.
            id = R.id.canvasTicker;
            CanvasMarqueeView canvasTicker = ViewBindings.findChildViewById(rootView, id);
            if (canvasTicker == null) {
                break missingId;
            }

            id = R.id.cardApropos;
            MaterialCardView cardApropos = ViewBindings.findChildViewById(rootView, id);
            if (cardApropos == null) {
                break missingId;
            }

            id = R.id.cardDon;
            MaterialCardView cardDon = ViewBindings.findChildViewById(rootView, id);
            if (cardDon == null) {
                break missingId;
            }

            id = R.id.cardFacebook;
            MaterialCardView cardFacebook = ViewBindings.findChildViewById(rootView, id);
            if (cardFacebook == null) {
                break missingId;
            }

            id = R.id.cardFeed;
            MaterialCardView cardFeed = ViewBindings.findChildViewById(rootView, id);
            if (cardFeed == null) {
                break missingId;
            }

            id = R.id.cardJeux;
            MaterialCardView cardJeux = ViewBindings.findChildViewById(rootView, id);
            if (cardJeux == null) {
                break missingId;
            }

            id = R.id.cardMember;
            MaterialCardView cardMember = ViewBindings.findChildViewById(rootView, id);
            if (cardMember == null) {
                break missingId;
            }

            id = R.id.cardMessage;
            MaterialCardView cardMessage = ViewBindings.findChildViewById(rootView, id);
            if (cardMessage == null) {
                break missingId;
            }

            // Checked right after cardMessage; if the card is present but this badge is not, the
            // exception names cardMessageBadge.
            id = R.id.cardMessageBadge;
            TextView cardMessageBadge = ViewBindings.findChildViewById(rootView, id);
            if (cardMessageBadge == null) {
                break missingId;
            }

            id = R.id.cardNotification;
            MaterialCardView cardNotification = ViewBindings.findChildViewById(rootView, id);
            if (cardNotification == null) {
                break missingId;
            }

            id = R.id.cardNotificationBadge;
            TextView cardNotificationBadge = ViewBindings.findChildViewById(rootView, id);
            if (cardNotificationBadge == null) {
                break missingId;
            }

            id = R.id.cardPredication;
            MaterialCardView cardPredication = ViewBindings.findChildViewById(rootView, id);
            if (cardPredication == null) {
                break missingId;
            }

            id = R.id.cardProfile;
            MaterialCardView cardProfile = ViewBindings.findChildViewById(rootView, id);
            if (cardProfile == null) {
                break missingId;
            }

            id = R.id.cardRadio;
            MaterialCardView cardRadio = ViewBindings.findChildViewById(rootView, id);
            if (cardRadio == null) {
                break missingId;
            }

            id = R.id.cardYoutube;
            MaterialCardView cardYoutube = ViewBindings.findChildViewById(rootView, id);
            if (cardYoutube == null) {
                break missingId;
            }

            // From here on most ids are snake_case, so the lookup uses R.id.fab_refresh_main while
            // the local and field stay camelCase.
            id = R.id.fab_refresh_main;
            FloatingActionButton fabRefreshMain = ViewBindings.findChildViewById(rootView, id);
            if (fabRefreshMain == null) {
                break missingId;
            }

            id = R.id.fab_setting;
            FloatingActionButton fabSetting = ViewBindings.findChildViewById(rootView, id);
            if (fabSetting == null) {
                break missingId;
            }

            id = R.id.homeMenuGrid;
            GridLayout homeMenuGrid = ViewBindings.findChildViewById(rootView, id);
            if (homeMenuGrid == null) {
                break missingId;
            }

            // Twelve icon lookups follow, one per card suffix; a card found without its matching
            // icon id still fails the whole bind.
            id = R.id.icon_a_propos;
            ImageView iconAPropos = ViewBindings.findChildViewById(rootView, id);
            if (iconAPropos == null) {
                break missingId;
            }

            id = R.id.icon_don;
            ImageView iconDon = ViewBindings.findChildViewById(rootView, id);
            if (iconDon == null) {
                break missingId;
            }

            id = R.id.icon_facebook;
            ImageView iconFacebook = ViewBindings.findChildViewById(rootView, id);
            if (iconFacebook == null) {
                break missingId;
            }

            id = R.id.icon_feed;
            ImageView iconFeed = ViewBindings.findChildViewById(rootView, id);
            if (iconFeed == null) {
                break missingId;
            }

            id = R.id.icon_jeux;
            ImageView iconJeux = ViewBindings.findChildViewById(rootView, id);
            if (iconJeux == null) {
                break missingId;
            }

            id = R.id.icon_member;
            ImageView iconMember = ViewBindings.findChildViewById(rootView, id);
            if (iconMember == null) {
                break missingId;
            }

            id = R.id.icon_message;
            ImageView iconMessage = ViewBindings.findChildViewById(rootView, id);
            if (iconMessage == null) {
                break missingId;
            }

            id = R.id.icon_notification;
            ImageView iconNotification = ViewBindings.findChildViewById(rootView, id);
            if (iconNotification == null) {
                break missingId;
            }

            id = R.id.icon_predication;
            ImageView iconPredication = ViewBindings.findChildViewById(rootView, id);
            if (iconPredication == null) {
                break missingId;
            }

            id = R.id.icon_profile;
            ImageView iconProfile = ViewBindings.findChildViewById(rootView, id);
            if (iconProfile == null) {
                break missingId;
            }

            id = R.id.icon_radio;
            ImageView iconRadio = ViewBindings.findChildViewById(rootView, id);
            if (iconRadio == null) {
                break missingId;
            }

            id = R.id.icon_youtube;
            ImageView iconYoutube = ViewBindings.findChildViewById(rootView, id);
            if (iconYoutube == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.materialCardView;
            MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
            if (materialCardView == null) {
                break missingId;
            }

            // The last lookup; only after it succeeds is the binding built, so a layout lacking
            // only this container still gets no binding.
            id = R.id.youtube_player_container;
            FrameLayout youtubePlayerContainer = ViewBindings.findChildViewById(rootView, id);
            if (youtubePlayerContainer == null) {
                break missingId;
            }

            // All 36 lookups passed; the cast needs the given root to be the layout's top-level
            // ScrollView.
            return new ActivityMainBinding((ScrollView) rootView, adminPostSectionTitle, adminPostsProgress,
                    adminPostsRecycler, canvasTicker, cardApropos, cardDon, cardFacebook, cardFeed, cardJeux,
                    cardMember, cardMessage, cardMessageBadge, cardNotification, cardNotificationBadge, cardPredication,
                    cardProfile, cardRadio, cardYoutube, fabRefreshMain, fabSetting, homeMenuGrid, iconAPropos, iconDon,
                    iconFacebook, iconFeed, iconJeux, iconMember, iconMessage, iconNotification, iconPredication,
                    iconProfile, iconRadio, iconYoutube, logo, materialCardView, youtubePlayerContainer);
        }
        // If, for example, every id up to cardNotification exists but cardNotificationBadge does
        // not, id still holds R.id.cardNotificationBadge and the message ends in
        // id/cardNotificationBadge.
        String missingId = rootView.getResources().getResourceName(id);
        // The type thrown is NullPointerException, so code that wants to catch a layout mismatch
        // must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
