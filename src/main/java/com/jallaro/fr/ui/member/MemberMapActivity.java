/*
 * Shows users from the member-map endpoint as pins on an osmdroid map. onCreate sets up the map
 * and starts one request, and its callback passes the user list to renderMarkers. renderMarkers
 * adds one marker per user that has coordinates, first with a drawn initial and then with the
 * avatar once Glide delivers the photo. The view is then centred on the user named by the focus
 * extra, else on the first placed user, else the empty message is shown. The map view is paused
 * and resumed along with the activity.
 */
package com.jallaro.fr.ui.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jallaro.fr.R;
import com.jallaro.fr.model.ChatUser;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.MembersResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberMapActivity extends AppCompatActivity {

    /**
     * Intent extra key for the user id to zoom to, read as an int where 0 means no focus.
     */
    public static final String EXTRA_FOCUS_USER_ID = "focus_user_id";

    private MapView mapView;
    private ProgressBar mapProgress;
    private TextView mapEmpty;
    /**
     * A value of 0 or below disables focusing, because renderMarkers only matches positive ids.
     */
    private int focusUserId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language is applied to the base context before the activity attaches, so
        // strings resolved later use that locale.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // osmdroid's global user agent is set before setContentView inflates the MapView, so the
        // view's tile requests carry it.
        Configuration.getInstance().setUserAgentValue("com.jallaro.fr");
        setContentView(R.layout.activity_member_map);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        mapView = findViewById(R.id.memberMapView);
        mapProgress = findViewById(R.id.mapProgress);
        mapEmpty = findViewById(R.id.mapEmpty);
        // A missing intent or extra gives 0, which turns focusing off.
        focusUserId = getIntent() != null ? getIntent().getIntExtra(EXTRA_FOCUS_USER_ID, 0) : 0;

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        mapView.getController().setZoom(4.5);
        // This wide starting view stays in place until renderMarkers re-centres the map.
        mapView.getController().setCenter(new GeoPoint(2.0, 20.0));

        loadMembersForMap();
    }

    private void loadMembersForMap() {
        // Loading state: spinner on and empty message hidden while the request runs.
        mapProgress.setVisibility(View.VISIBLE);
        mapEmpty.setVisibility(View.GONE);

        ApiService api = ApiClient.getClient().create(ApiService.class);
        api.listMembersForMap().enqueue(new Callback<MembersResponse>() {
            @Override
            public void onResponse(Call<MembersResponse> call, Response<MembersResponse> response) {
                // The callback can arrive after the screen is closing, so the views are left alone
                // then.
                if (isFinishing() || isDestroyed()) return;
                mapProgress.setVisibility(View.GONE);

                MembersResponse body = response.body();
                // An HTTP error, a null body, a false success flag, a null user list or an empty
                // list all show the empty message, and existing overlays stay as they are.
                if (!response.isSuccessful() || body == null || !body.success
                        || body.users == null || body.users.isEmpty()) {
                    mapEmpty.setVisibility(View.VISIBLE);
                    return;
                }

                renderMarkers(body.users);
            }

            @Override
            public void onFailure(Call<MembersResponse> call, Throwable t) {
                if (isFinishing() || isDestroyed()) return;
                mapProgress.setVisibility(View.GONE);
                mapEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void renderMarkers(List<ChatUser> users) {
        // All overlays are removed so that a repeated render does not stack duplicate markers.
        mapView.getOverlays().clear();
        GeoPoint firstPoint = null;
        GeoPoint focusPoint = null;
        Marker focusMarker = null;

        for (ChatUser u : users) {
            // Users missing either coordinate are skipped and never become the first or focus
            // point.
            if (u == null || u.latitude == null || u.longitude == null) continue;
            GeoPoint point = new GeoPoint(u.latitude, u.longitude);
            if (firstPoint == null) firstPoint = point;

            Marker marker = new Marker(mapView);
            marker.setPosition(point);
            // Anchoring at bottom-centre puts the pointer tip, drawn near the bitmap's bottom
            // edge, on the coordinate.
            marker.setAnchor(0.5f, 1f);
            marker.setTitle(u.getDisplayName());
            // A placeholder pin with the user's initial is shown now and replaced if the photo
            // loads.
            marker.setIcon(drawMarkerBitmap(u.getDisplayName(), null));
            mapView.getOverlays().add(marker);
            // If several entries share the focus id, the last one wins.
            if (focusUserId > 0 && u.id == focusUserId) {
                focusPoint = point;
                focusMarker = marker;
            }

            if (u.profile_photo != null && !u.profile_photo.isEmpty()) {
                // Relative photo paths get the server URL as a prefix. Anything starting with
                // "http", https included, is used as it is.
                String url = u.profile_photo.startsWith("http") ? u.profile_photo : ApiClient.getServerUrl() + u.profile_photo;
                Glide.with(this)
                        .asBitmap()
                        .load(url)
                        .circleCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // This may run long after the loop has finished. The lambda
                                // captures this iteration's marker and user, and invalidate forces
                                // a redraw with the new icon.
                                marker.setIcon(drawMarkerBitmap(u.getDisplayName(), resource));
                                mapView.invalidate();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        }

        // Camera priority: the focus user at zoom 10 with its info window open, else the first
        // located user at zoom 6, else the empty message when no user had coordinates.
        if (focusPoint != null) {
            mapView.getController().setZoom(10.0);
            mapView.getController().setCenter(focusPoint);
            if (focusMarker != null) focusMarker.showInfoWindow();
        } else if (firstPoint != null) {
            mapView.getController().setZoom(6.0);
            mapView.getController().setCenter(firstPoint);
        } else {
            mapEmpty.setVisibility(View.VISIBLE);
        }
        mapView.invalidate();
    }

    /**
     * Draws a 130x62 dp pin as a fresh bitmap on each call. It has a white rounded card with a
     * faint outline, a 14 dp-radius avatar circle centred at (28, 24) dp, the name from x 48 dp,
     * and a white pointer at bottom centre.
     */
    private Drawable drawMarkerBitmap(String name, @Nullable Bitmap avatar) {
        int width = dp(130);
        int height = dp(62);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(Color.WHITE);
        // The card keeps 6 dp side margins and leaves the bottom 14 dp free for the pointer.
        RectF rect = new RectF(dp(6), dp(2), width - dp(6), height - dp(14));
        canvas.drawRoundRect(rect, dp(14), dp(14), bg);

        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(dp(1));
        stroke.setColor(0x22000000);
        canvas.drawRoundRect(rect, dp(14), dp(14), stroke);

        float cx = dp(28);
        float cy = dp(24);
        float radius = dp(14);
        if (avatar != null) {
            // The avatar is scaled into the circle's bounding square. Its round shape comes from
            // Glide's circleCrop and not from this draw.
            canvas.drawBitmap(avatar, null, new RectF(cx - radius, cy - radius, cx + radius, cy + radius), null);
        } else {
            Paint avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            avatarPaint.setColor(ContextCompat.getColor(this, R.color.light_primary));
            canvas.drawCircle(cx, cy, radius, avatarPaint);

            Paint letter = new Paint(Paint.ANTI_ALIAS_FLAG);
            letter.setColor(Color.WHITE);
            letter.setTypeface(Typeface.DEFAULT_BOLD);
            letter.setTextSize(dp(12));
            letter.setTextAlign(Paint.Align.CENTER);
            // Takes the first character of the trimmed name in upper case, and "?" for a null or
            // blank name.
            String initial = name == null || name.trim().isEmpty() ? "?" : name.trim().substring(0, 1).toUpperCase();
            // Ascent is negative and descent positive, so this centres the glyph vertically. For
            // example, ascent -11 and descent 3 give y = cy + 4.
            float y = cy - ((letter.descent() + letter.ascent()) / 2f);
            canvas.drawText(initial, cx, y, letter);
        }

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(0xFF111111);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextSize(dp(11));
        String label = name == null ? "User" : name;
        // The label gets width minus 54 dp, which is 76 dp here, and its baseline at 27 dp sits
        // near the avatar's centre line of 24 dp.
        canvas.drawText(trimText(label, text, width - dp(54)), dp(48), dp(27), text);

        Paint pointer = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointer.setColor(Color.WHITE);
        float px = width / 2f;
        // The pointer base at height-15 dp overlaps the card's bottom at height-14 dp by 1 dp, so
        // the triangle joins the card without a seam. The tip is at height-3 dp.
        float py = height - dp(15);
        Path p = new Path();
        p.moveTo(px - dp(6), py);
        p.lineTo(px + dp(6), py);
        p.lineTo(px, height - dp(3));
        p.close();
        canvas.drawPath(p, pointer);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Removes one character at a time from the end until text plus "..." fits. For example,
     * "Jonathan" that is too wide might become "Jonat...". At least one character is kept, so a
     * very narrow width can still overflow, and null gives "".
     */
    private String trimText(String value, Paint paint, float maxWidth) {
        if (value == null) return "";
        if (paint.measureText(value) <= maxWidth) return value;
        String out = value;
        while (out.length() > 1 && paint.measureText(out + "...") > maxWidth) {
            out = out.substring(0, out.length() - 1);
        }
        return out + "...";
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding. At density 2.0, dp(130) = 260 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // osmdroid needs the activity's resume and pause forwarded to its MapView.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
