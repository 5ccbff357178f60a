/**
 * Stand-in for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg). The real library
 * unpacks and launches an Android ffmpeg binary, which cannot run on a Linux host, so this one runs
 * the host's ffmpeg from the PATH instead. Paths under /sdcard/ are mapped to the external storage
 * folder, and the callbacks are delivered on the main thread like the real library does.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

    private static final String SDCARD = "/sdcard/";

    private static FFmpeg instance;

    private volatile boolean running;

    private FFmpeg() {}

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Runs the handler synchronously, before returning, and succeeds only if an executable ffmpeg
     * is on PATH; the real library loads its binary in the background and throws
     * FFmpegNotSupportedException on an unsupported CPU, which this stub never does.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        if (findOnPath() != null) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        final List<String> args;
        try {
            args = buildCommand(cmd);
        } catch (RuntimeException e) {
            running = false;
            throw e;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onStart();
                    }
                });
                StringBuilder output = new StringBuilder();
                int exitCode = -1;
                try {
                    ProcessBuilder builder = new ProcessBuilder(args);
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    reader.close();
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e).append('\n');
                } finally {
                    // Cleared before onFinish is delivered, so onFinish may start the next command.
                    running = false;
                }
                final boolean success = exitCode == 0;
                final String all = output.toString();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(all);
                        } else {
                            handler.onFailure(all);
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** ffmpeg, -nostdin, then the app's arguments with /sdcard/ mapped to external storage. */
    private static List<String> buildCommand(String[] cmd) {
        List<String> args = new ArrayList<String>();
        args.add("ffmpeg");
        args.add("-nostdin");
        for (String arg : cmd) {
            if (arg != null && arg.startsWith(SDCARD)) {
                arg = Environment.getExternalStorageDirectory() + "/" + arg.substring(SDCARD.length());
                // Creates the mapped path's folder, which the real library does not do.
                File parent = new File(arg).getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            }
            args.add(arg);
        }
        return args;
    }

    private static File findOnPath() {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }
}
