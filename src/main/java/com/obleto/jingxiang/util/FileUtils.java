/*
 * Static helpers for text files in the app's cache folder, plus one helper that opens a file in
 * another app. Writes always use UTF-8 and create missing parent folders, and failures come back
 * as false. Reads take the charset from the caller and return null for a missing file or a failed
 * read. Writing a list and reading it back gives the same lines, because the trailing newline is
 * dropped on read.
 */
package com.obleto.jingxiang.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's file cache: pages' last data kept as text files under the cache folder.
 */
public class FileUtils {

    /** The app's cache folder. */
    public static String getCacheFile(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** Writes the text to the file, making its folders; false when it cannot be written. */
    public static boolean writeFile(String filePath, String content) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Stops before opening the stream when the parent folder is missing and cannot be created.
        if (parent != null && !parent.exists() && !parent.mkdirs())
            return false;
        // try-with-resources closes the writer on both success and failure.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            // Null content writes an empty file instead of failing.
            out.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the strings as the file's lines. */
    public static boolean writeFile(String filePath, List<String> lines) {
        StringBuilder sb = new StringBuilder();
        // Every line ends with "\n". For example, ["a","b"] is written as "a\nb\n".
        for (String line : lines)
            sb.append(line).append("\n");
        return writeFile(filePath, sb.toString());
    }

    /** The file's text, its lines joined by "\n"; null when the file is not there. */
    public static StringBuilder readFile(String filePath, String charsetName) {
        List<String> lines = readFileToList(filePath, charsetName);
        if (lines == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // The newline goes only between lines, so "a\nb\n" on disk reads back as "a\nb".
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(line);
        }
        return sb;
    }

    public static List<String> readFileToList(String filePath, String charsetName) {
        File file = new File(filePath);
        // A missing path or a folder returns null, not an empty list.
        if (!file.isFile())
            return null;
        List<String> lines = new ArrayList<String>();
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException, so
        // it also returns null. Pass "UTF-8" to read what writeFile wrote.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName))) {
            String line;
            while ((line = reader.readLine()) != null)
                lines.add(line);
            return lines;
        } catch (IOException e) {
            // Lines already read are thrown away. A failed read never returns part of a file.
            return null;
        }
    }

    /** Opens the file with whatever app views its type. */
    public static void openFile(Context context, String filePath) {
        File file = new File(filePath);
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".pdf") ? "application/pdf" : "*/*";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows the call from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "没有可以打开该文件的应用");
        }
    }
}
