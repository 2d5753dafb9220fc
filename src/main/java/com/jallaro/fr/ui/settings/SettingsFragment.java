/*
 * Builds the settings screen, which toggles dark mode, switches the app language between French
 * and English, and lists app update entries fetched from the server. onCreateView sets up the
 * helpers and the admin flag, then binds the views, fills them from stored state and attaches
 * listeners last. The language choice is kept in shared preferences through static helpers that
 * SettingsActivity also calls before its resources attach. Update entries flow from loadAppUpdates
 * into the inner adapter, whose rows call back into the fragment to open or delete an entry;
 * create and delete reload the list on success.
 */
package com.jallaro.fr.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.model.AppUpdateItem;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.AppUpdatesResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.utils.SessionManager;
import com.jallaro.fr.utils.ThemeManager;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {

    /**
     * This preference file and key hold the language code, and the same pair is read at activity
     * attach time, so renaming either no longer finds a previously saved choice.
     */
    private static final String PREFS_NAME = "chay_settings";
    private static final String KEY_LANGUAGE = "app_language";

    private Switch darkModeSwitch;
    private TextView darkModeTitle;
    private TextView darkModeDescription;
    private RadioGroup languageRadioGroup;
    private RadioButton radioFrench;
    private RadioButton radioEnglish;
    private LinearLayout adminUpdateForm;
    private TextInputEditText updateVersionEdit;
    private TextInputEditText updateLinkEdit;
    private View addUpdateBtn;
    private RecyclerView appUpdatesRecycler;
    private TextView appUpdatesEmpty;

    private ThemeManager themeManager;
    private SessionManager sessionManager;
    private ApiService api;
    /**
     * True when the session role equals admin, ignoring case. It decides whether the add-update
     * form and each row's delete button are shown.
     */
    private boolean isAdmin;
    private AppUpdateAdapter appUpdateAdapter;
    // Suppresses the language listener while the UI is set programmatically
    private boolean isUpdatingUI = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        themeManager = new ThemeManager(requireContext());
        sessionManager = new SessionManager(requireContext());
        api = ApiClient.getClient().create(ApiService.class);
        isAdmin = "admin".equalsIgnoreCase(sessionManager.getUserRole());

        // Order matters here. initViews reads isAdmin, and updateUI needs the bound views.
        // Listeners come last so that the values written by updateUI do not trigger theme changes,
        // toasts or a language recreate.
        initViews(view);
        updateUI();
        setupListeners();

        return view;
    }

    private void initViews(View view) {
        darkModeSwitch = view.findViewById(R.id.darkModeSwitch);
        darkModeTitle = view.findViewById(R.id.darkModeTitle);
        darkModeDescription = view.findViewById(R.id.darkModeDescription);
        languageRadioGroup = view.findViewById(R.id.languageRadioGroup);
        radioFrench = view.findViewById(R.id.radioFrench);
        radioEnglish = view.findViewById(R.id.radioEnglish);
        adminUpdateForm = view.findViewById(R.id.adminUpdateForm);
        updateVersionEdit = view.findViewById(R.id.updateVersionEdit);
        updateLinkEdit = view.findViewById(R.id.updateLinkEdit);
        addUpdateBtn = view.findViewById(R.id.addUpdateBtn);
        appUpdatesRecycler = view.findViewById(R.id.appUpdatesRecycler);
        appUpdatesEmpty = view.findViewById(R.id.appUpdatesEmpty);

        // The form is null-checked before use. For non-admin users it is set to GONE, which also
        // removes it from the layout.
        if (adminUpdateForm != null) {
            adminUpdateForm.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }

        appUpdateAdapter = new AppUpdateAdapter();
        appUpdatesRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        appUpdatesRecycler.setAdapter(appUpdateAdapter);
        // The list is fetched as soon as the views exist; the empty-state label is only set once
        // the response or failure arrives.
        loadAppUpdates();
    }

    private void setupListeners() {
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is persisted first and then applied app-wide through
                // AppCompatDelegate, with a toast naming the new mode.
                if (isChecked) {
                    themeManager.setDarkMode(true);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    Toast.makeText(requireContext(), R.string.dark_mode_enabled, Toast.LENGTH_SHORT).show();
                } else {
                    themeManager.setDarkMode(false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    Toast.makeText(requireContext(), R.string.light_mode_enabled, Toast.LENGTH_SHORT).show();
                }
            }
        });

        languageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips changes made by updateUI, so restoring the saved language is not treated
                // as a user pick.
                if (isUpdatingUI) {
                    return;
                }
                // Any id other than the English button maps to fr, matching the default returned
                // by getSavedLanguage.
                String newLang = checkedId == R.id.radioEnglish ? "en" : "fr";
                String currentLang = getSavedLanguage(requireContext());
                // Only a real change is saved and triggers recreate. Recreation runs
                // SettingsActivity.attachBaseContext again, which applies the new locale.
                // Re-selecting the current language does nothing.
                if (!newLang.equals(currentLang)) {
                    saveLanguage(requireContext(), newLang);
                    requireActivity().recreate();
                }
            }
        });

        if (addUpdateBtn != null) {
            addUpdateBtn.setOnClickListener(v -> createAppUpdate());
        }
    }

    private void updateUI() {
        // Raised for the programmatic setChecked calls below and cleared at the end of this
        // method.
        isUpdatingUI = true;
        boolean isDark = themeManager.isDarkMode();

        darkModeSwitch.setChecked(isDark);
        if (isDark) {
            darkModeDescription.setText(R.string.dark_mode_description);
        } else {
            darkModeDescription.setText(R.string.light_mode_description);
        }

        String currentLang = getSavedLanguage(requireContext());
        // Any saved value other than en, including the default fr, checks the French button.
        if ("en".equals(currentLang)) {
            radioEnglish.setChecked(true);
        } else {
            radioFrench.setChecked(true);
        }
        isUpdatingUI = false;
    }

    private void loadAppUpdates() {
        api.getAppUpdates().enqueue(new Callback<AppUpdatesResponse>() {
            @Override
            public void onResponse(Call<AppUpdatesResponse> call, Response<AppUpdatesResponse> response) {
                // Responses may arrive after the fragment has left its activity; returning early
                // avoids touching its views then.
                if (!isAdded()) return;
                AppUpdatesResponse data = response.body();
                // An HTTP error, a missing body, a false success flag and a null list all end the
                // same way: the list is cleared and the empty label is shown.
                if (!response.isSuccessful() || data == null || !data.success || data.updates == null) {
                    appUpdateAdapter.setItems(new ArrayList<>());
                    appUpdatesEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                appUpdateAdapter.setItems(data.updates);
                // A successful but empty list still shows the empty label.
                appUpdatesEmpty.setVisibility(data.updates.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<AppUpdatesResponse> call, Throwable t) {
                if (!isAdded()) return;
                appUpdateAdapter.setItems(new ArrayList<>());
                appUpdatesEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void createAppUpdate() {
        // getText can return null, which is read as an empty string. Both fields are trimmed, so
        // whitespace-only input counts as empty. Example: a version of two spaces with any link
        // gives the fill-all-fields toast and sends no request.
        String version = updateVersionEdit.getText() == null ? "" : updateVersionEdit.getText().toString().trim();
        String link = updateLinkEdit.getText() == null ? "" : updateLinkEdit.getText().toString().trim();
        if (version.isEmpty() || link.isEmpty()) {
            Toast.makeText(requireContext(), R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }

        // The first argument names the server action. On success the inputs are cleared and the
        // list is reloaded from the server rather than edited locally.
        api.createAppUpdate("create", version, link).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (!isAdded()) return;
                GenericResponse data = response.body();
                if (response.isSuccessful() && data != null && data.success) {
                    Toast.makeText(requireContext(), data.message, Toast.LENGTH_SHORT).show();
                    updateVersionEdit.setText("");
                    updateLinkEdit.setText("");
                    loadAppUpdates();
                } else {
                    // The server message is preferred; update_failed is used only when no body was
                    // parsed.
                    Toast.makeText(requireContext(),
                            data != null ? data.message : getString(R.string.update_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteAppUpdate(AppUpdateItem item) {
        // Sends the delete action with the item's id; the list refreshes only after the server
        // reports success.
        api.deleteAppUpdate("delete", item.id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (!isAdded()) return;
                GenericResponse data = response.body();
                if (response.isSuccessful() && data != null && data.success) {
                    Toast.makeText(requireContext(), data.message, Toast.LENGTH_SHORT).show();
                    loadAppUpdates();
                } else {
                    Toast.makeText(requireContext(),
                            data != null ? data.message : getString(R.string.delete_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openDownloadLink(String url) {
        // An exception from starting the viewer, such as no app able to handle the URI, ends in an
        // invalid-link toast instead of a crash.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(requireContext(), R.string.update_link_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getSavedLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns fr when nothing has been saved yet.
        return prefs.getString(KEY_LANGUAGE, "fr");
    }

    public static void saveLanguage(Context context, String langCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the recreate that follows reads the new value.
        prefs.edit().putString(KEY_LANGUAGE, langCode).apply();
    }

    public static void applyLocale(Context context, String langCode) {
        // Sets the process default locale and updates the given context's resources so that string
        // lookups use langCode. It must run before those resources are used, which is why
        // SettingsActivity calls it in attachBaseContext.
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * An inner, non-static adapter, so its rows can reach isAdmin, getString and the fragment's
     * open and delete methods.
     */
    private class AppUpdateAdapter extends RecyclerView.Adapter<AppUpdateAdapter.VH> {
        private final List<AppUpdateItem> items = new ArrayList<>();

        /**
         * Copies the elements of newItems into its own list, treating null as empty, then redraws
         * every row.
         */
        void setItems(List<AppUpdateItem> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_update, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            AppUpdateItem item = items.get(position);
            // The version goes through a format string resource. A null download link is shown as
            // empty text.
            holder.version.setText(getString(R.string.update_version_format, item.version_name));
            holder.link.setText(item.download_link != null ? item.download_link : "");
            // Both the download button and a tap on the whole row open the link. The delete button
            // is visible only to admins.
            holder.downloadBtn.setOnClickListener(v -> openDownloadLink(item.download_link));
            holder.deleteBtn.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
            holder.deleteBtn.setOnClickListener(v -> deleteAppUpdate(item));
            holder.itemView.setOnClickListener(v -> openDownloadLink(item.download_link));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class VH extends RecyclerView.ViewHolder {
            TextView version;
            TextView link;
            ImageButton downloadBtn;
            ImageButton deleteBtn;

            /**
             * Looks up the four row views once per holder, so binding does not repeat
             * findViewById.
             */
            VH(@NonNull View itemView) {
                super(itemView);
                version = itemView.findViewById(R.id.updateVersion);
                link = itemView.findViewById(R.id.updateLink);
                downloadBtn = itemView.findViewById(R.id.updateDownloadBtn);
                deleteBtn = itemView.findViewById(R.id.updateDeleteBtn);
            }
        }
    }
}
