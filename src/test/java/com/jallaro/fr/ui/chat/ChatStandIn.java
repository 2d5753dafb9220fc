package com.jallaro.fr.ui.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Function;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Chat tests: the other side of a conversation acts through its own app's ApiService. */
public abstract class ChatStandIn extends StandInTest {

    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * Runs one call as another user's app would: its own client sending that user's token, so the
     * app under test keeps its own token while its requests are in flight.
     */
    public static <T> T as(StubServer.Account a, Function<ApiService, Call<T>> call) {
        OkHttpClient client = HTTP.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", "Bearer " + a.token).build())).build();
        ApiService api = new Retrofit.Builder().baseUrl(ApiClient.getServerUrl()).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        try {
            return call.apply(api).execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a conversation with the extras ChatFragment gives it. */
    public static ChatConversationActivity openChat(int chatId, String name, int otherUserId, String type,
            boolean monitor) {
        Intent i = new Intent(app(), ChatConversationActivity.class)
                .putExtra("chat_id", chatId).putExtra("other_name", name).putExtra("other_user_id", otherUserId)
                .putExtra("read_only", monitor).putExtra("can_delete_all", monitor).putExtra("chat_type", type);
        return Robolectric.buildActivity(ChatConversationActivity.class, i).setup().get();
    }

    /**
     * Runs the action and waits for the dialog it opens (some open after a network answer), shown
     * with its on-show listeners run.
     */
    public static Dialog nextDialog(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** A message's long-press menu. */
    public static PopupMenu menuOf(View messageRow) {
        messageRow.findViewById(R.id.messageBubbleContainer).performLongClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    public static void choose(PopupMenu menu, int itemId) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A file the stand-in serves under its URL (an upload's relative path). */
    public static byte[] fetch(String path) {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A picked image as a gallery hands it over: a content Uri that opens to a 1x1 PNG. */
    public static Uri pickedImage(String name) {
        Uri uri = Uri.parse("content://gallery.test/images/" + name);
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        return uri;
    }

    /** Room refuses queries on the main thread. */
    public static <T> T off(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The row at a position, once the list has been laid out on a phone-sized screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }
}
