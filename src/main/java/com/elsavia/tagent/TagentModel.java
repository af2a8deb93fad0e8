/*
 * Keeps a folder of event files under the app's files dir, named by storeName, which must be set
 * before any save or read. saveToFile writes bytes exactly as given. readFromFile expects each
 * file to hold the UTF-8 Base64 text from Encryptor.encrypt and splits the decrypted text on
 * newlines. Reading deletes every listed file after trying it, so lines come back at most once and
 * a broken file is dropped rather than retried.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.util.Base64;

import com.elsavia.tool.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Saves encrypted event files under storeName in the app's files dir and reads them back once.
 */
public class TagentModel {
    public interface ModelListener {
    }

    /**
     * Read on every call through storeDir, so changing it points later saves and reads at another
     * folder.
     */
    public String storeName;
    public ModelListener listener;
    /**
     * Built from options.aesKey in the constructor. The key's byte length must suit AES (16, 24 or
     * 32 bytes), or every encrypt and decrypt fails.
     */
    public final Encryptor encryptor;
    private final Context context;

    public TagentModel(Context context, TagentOptions options) {
        this.context = context;
        encryptor = new Encryptor(options.aesKey);
    }

    private File storeDir() {
        return new File(context.getFilesDir(), storeName);
    }

    /**
     * Writes the bytes to a new file in the store.
     */
    public boolean saveToFile(byte[] bytes) {
        try {
            File dir = storeDir();
            // The mkdirs result is ignored; if the folder cannot be made, createTempFile throws
            // and false is returned.
            dir.mkdirs();
            // createTempFile picks a new unique name starting with events and ending in .dat, so a
            // save never overwrites an earlier file.
            OutputStream out = new FileOutputStream(File.createTempFile("events", ".dat", dir));
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            LogUtil.log("TagentModel", "save failed: " + e);
            return false;
        }
    }

    /**
     * Returns the decrypted lines of all saved files and deletes the files, so each is read only
     * once. A file that can't be read or decrypted is deleted too.
     */
    public List< String > readFromFile() {
        List< String > lines = new ArrayList<>();
        File[] files = storeDir().listFiles();
        // listFiles gives null when the folder does not exist, as before the first save, so an
        // empty list is returned.
        if (files == null) {
            return lines;
        }
        for (File file : files) {
            try {
                String text = encryptor.decrypt(new String(read(file), "UTF-8"));
                // Empty pieces, such as the one after a trailing newline, are dropped.
                for (String line : text.split("\n")) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            } catch (Exception e) {
                LogUtil.log("TagentModel", "read failed: " + e);
            }
            // The delete sits outside the try, so files that failed to read or decrypt are removed
            // as well.
            file.delete();
        }
        return lines;
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, and the > 0 test ends the loop there too.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * AES/CBC with a random IV put before the cipher text, as Base64 text.
     */
    public static class Encryptor {
        private final SecretKeySpec key;

        Encryptor(String aesKey) {
            key = new SecretKeySpec(aesKey.getBytes(), "AES");
        }

        /**
         * Returns the encrypted text, or "" when encryption fails.
         */
        public String encrypt(String text) {
            try {
                // A new random 16-byte IV on each call makes the same text encrypt differently
                // each time; it becomes the first 16 bytes of the output.
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
                // copyOf widens the IV array to the full length, then the cipher text is copied in
                // after it. For example, a 10-byte text pads to one 16-byte block, giving 32 bytes
                // and 44 Base64 characters.
                byte[] out = Arrays.copyOf(iv, iv.length + body.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtil.log("TagentModel", "encrypt failed: " + e);
                return "";
            }
        }

        String decrypt(String text) throws Exception {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes are the IV and the rest is cipher text, the layout that
            // encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        }
    }
}
