/*
 * Shows the games screen: a play button, an admin-only management button and a leaderboard list
 * fetched from the API. onViewCreated wires the views and creates the session, API service and
 * adapter, then loads the leaderboard. onResume loads it again, so returning from a game or admin
 * screen refreshes the list. The request callback hands the players to the inner adapter, whose
 * view holder formats each row and opens that player's profile on tap. A network failure, a
 * non-2xx status, a missing body or a false success flag all clear the list and show the empty
 * message.
 */
package com.jallaro.fr.ui.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.model.GameLeaderboardPlayer;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GameLeaderboardResponse;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GamesFragment extends Fragment {

    private RecyclerView leaderboardRecycler;
    private TextView leaderboardEmpty;

    private SessionManager session;
    private ApiService api;
    private LeaderboardAdapter leaderboardAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_games, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View btnPlay = view.findViewById(R.id.btnPlayGame);
        View btnAdmin = view.findViewById(R.id.btnAdminGame);
        leaderboardRecycler = view.findViewById(R.id.recyclerGameLeaderboard);
        leaderboardEmpty = view.findViewById(R.id.tvGameLeaderboardEmpty);

        // These must be created before the first loadLeaderboard call; the api null check there
        // skips any load that runs before this point.
        session = new SessionManager(requireContext());
        api = ApiClient.getClient().create(ApiService.class);
        leaderboardAdapter = new LeaderboardAdapter();
        leaderboardRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        leaderboardRecycler.setAdapter(leaderboardAdapter);

        btnPlay.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), GamePlayActivity.class));
        });

        // The role is compared case-insensitively with "admin"; any other value, including null,
        // hides the button.
        btnAdmin.setVisibility("admin".equalsIgnoreCase(session.getUserRole()) ? View.VISIBLE : View.GONE);
        btnAdmin.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), GameAdminActivity.class));
        });

        // onResume also runs after this on first display, so the screen sends two leaderboard
        // requests when it first opens.
        loadLeaderboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLeaderboard();
    }

    private void loadLeaderboard() {
        // Skips the request when the fragment is detached or its views and service are not yet set
        // up.
        if (!isAdded() || api == null) return;
        api.getGameLeaderboard("leaderboard").enqueue(new Callback<GameLeaderboardResponse>() {
            @Override
            public void onResponse(Call<GameLeaderboardResponse> call, Response<GameLeaderboardResponse> response) {
                // The response can arrive after the user has left the screen; returning here keeps
                // the callback from touching views or calling requireContext on a detached
                // fragment.
                if (!isAdded()) return;
                GameLeaderboardResponse body = response.body();
                // A failed HTTP status, an empty body and a server-side failure flag are handled
                // the same way as onFailure.
                if (!response.isSuccessful() || body == null || !body.success) {
                    leaderboardAdapter.setItems(Collections.emptyList());
                    setLeaderboardEmpty(true);
                    return;
                }
                // A successful response with no player list is shown as an empty leaderboard
                // rather than failing.
                List<GameLeaderboardPlayer> players = body.players != null ? body.players : Collections.emptyList();
                leaderboardAdapter.setItems(players);
                setLeaderboardEmpty(players.isEmpty());
            }

            @Override
            public void onFailure(Call<GameLeaderboardResponse> call, Throwable t) {
                if (!isAdded()) return;
                leaderboardAdapter.setItems(Collections.emptyList());
                setLeaderboardEmpty(true);
            }
        });
    }

    private void setLeaderboardEmpty(boolean isEmpty) {
        // Guards calls made when the empty-state view is not set.
        if (leaderboardEmpty == null) return;
        leaderboardEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.PlayerViewHolder> {
        /**
         * The adapter keeps its own list; setItems replaces its contents and redraws every row, so
         * a null argument also leaves it empty.
         */
        private final List<GameLeaderboardPlayer> items = new ArrayList<>();

        void setItems(List<GameLeaderboardPlayer> list) {
            items.clear();
            if (list != null) items.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_game_player_stat, parent, false);
            return new PlayerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class PlayerViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvRank;
            private final ImageView ivAvatar;
            private final TextView tvName;
            private final TextView tvPoints;
            private final TextView tvBadges;

            PlayerViewHolder(@NonNull View itemView) {
                super(itemView);
                tvRank = itemView.findViewById(R.id.tvRowRank);
                ivAvatar = itemView.findViewById(R.id.ivRowAvatar);
                tvName = itemView.findViewById(R.id.tvRowName);
                tvPoints = itemView.findViewById(R.id.tvRowPoints);
                tvBadges = itemView.findViewById(R.id.tvRowBadges);
            }

            void bind(GameLeaderboardPlayer player, int position) {
                // A missing or non-positive server rank falls back to the row position, so a
                // player with rank 0 at position 2 shows as 3.
                int rank = player.rank > 0 ? player.rank : position + 1;
                tvRank.setText(getString(R.string.game_rank_value, rank));

                String first = player.firstname != null ? player.firstname.trim() : "";
                String last = player.lastname != null ? player.lastname.trim() : "";
                // The outer trim drops the joining space when one part is blank: first "Ana" and
                // last null gives "Ana", and both blank gives the user-id fallback.
                String fullName = (first + " " + last).trim();
                if (fullName.isEmpty()) fullName = "Utilisateur #" + player.user_id;
                tvName.setText(fullName);

                // Negative totals from the server are shown as 0.
                tvPoints.setText(String.valueOf(Math.max(player.total_points, 0)));
                tvBadges.setText(String.valueOf(Math.max(player.badges_earned, 0)));

                // The avatar receives the final display name, including the fallback.
                AvatarUtil.loadAvatar(ivAvatar, player.profile_photo, fullName, 36);

                itemView.setOnClickListener(v -> {
                    // Rows without a positive user id ignore taps, so no profile opens for an
                    // unknown player.
                    if (player.user_id <= 0) return;
                    Intent intent = new Intent(requireContext(), ProfileActivity.class);
                    intent.putExtra("profile_user_id", player.user_id);
                    startActivity(intent);
                });
            }
        }
    }
}
