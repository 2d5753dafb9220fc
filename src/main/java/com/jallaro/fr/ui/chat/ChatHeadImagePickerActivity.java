package com.jallaro.fr.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaro.fr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A service cannot receive an activity result, so ChatHeadService starts this screen-less
 * activity to pick an image for the chat head. The pick is copied into the cache, because the
 * read grant on the picker's content Uri ends with this activity, and the copy's file Uri is sent
 * back by local broadcast.
 */
public class ChatHeadImagePickerActivity extends AppCompatActivity {

    private int chatId;

    /**
     * A null Uri means the user cancelled: the screen just closes.
     */
    private final ActivityResultLauncher<String> pickImage =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) sendPickedImage(uri);
                finish();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatId = getIntent().getIntExtra("picker_chat_id", 0);
        // After a recreation the picker is already open and its result still comes back here.
        if (savedInstanceState == null) {
            pickImage.launch("image/*");
        }
    }

    /**
     * The service drops the broadcast unless chat_id is the chat it currently shows.
     */
    private void sendPickedImage(Uri uri) {
        File copy = new File(getCacheDir(), "chat_head_pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) throw new IOException("Unable to open file");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent("com.jallaro.fr.CHAT_HEAD_IMAGE_SELECTED");
        result.putExtra("chat_id", chatId);
        result.putExtra("image_uri", Uri.fromFile(copy).toString());
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
