/*
 * Asks a web service for the newest version string of this app and, when it is newer, downloads
 * the APK into private storage. It then confirms that the APK carries this app's package name and
 * signing certificates before opening the system installer. doInBackground drives this sequence on
 * a worker thread and reports each stage to an optional Handler as a Message whose arg1 holds one
 * of the four codes. hasUpdate stores the server's version in a static field that doInBackground
 * then reads, so hasUpdate must run first. The static methods block on network and file work and
 * must stay off the main thread.
 */
package com.evdenia.atendimentoservice.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Verifica se existe nova versão do aplicativo e faz o download para instalação
 */

public class UpdateApp extends AsyncTask<Context, Void, Boolean> {

    /**
     * Written by hasUpdate after a successful read. If the request fails before that, the previous
     * value, initially empty, is what reaches the handler.
     */
    private static String versaoEncontrada = "";

    protected Handler handle;
    public static final int UPDATE_FOUND = 1;
    public static final int UPDATE_NOT_FOUND = 2;
    public static final int DOWNLOAD_COMPLETED = 3;
    public static final int DOWNLOAD_ERROR = 4;

    /**
     * handler may be null, in which case every progress message is dropped.
     */
    public UpdateApp(Handler handler) {
        //Indica se existe uma nova versão e o sucesso no download
        handle = handler;
    }

    /**
     * arg1 carries the code and obj the payload: the version string for UPDATE_FOUND and
     * UPDATE_NOT_FOUND, null for the two download outcomes.
     */
    public void dispatchMessage(int code, Object obj) {
        if (handle != null) {
            Message m = new Message();
            m.arg1 = code;
            m.obj = obj;
            handle.sendMessage(m);
        }
    }

    /**
     * Messages arrive as UPDATE_FOUND followed by DOWNLOAD_COMPLETED or DOWNLOAD_ERROR, or as a
     * lone UPDATE_NOT_FOUND. Only the first Context passed to execute is used, and the result is
     * true only when update reached the installer launch.
     */
    @Override
    protected Boolean doInBackground(Context... startContext) {
        boolean r = false;
        boolean nVersao = hasUpdate(startContext[0]);

        if (nVersao) {
            dispatchMessage(UPDATE_FOUND, versaoEncontrada);
            //Fazer download automaticamente. Requer permissões
            r = update(startContext[0]);
            if (r) {
                dispatchMessage(DOWNLOAD_COMPLETED, null);
            } else {
                dispatchMessage(DOWNLOAD_ERROR, null);
            }
        } else {
            dispatchMessage(UPDATE_NOT_FOUND, versaoEncontrada);
        }
        return r;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.i("UPDATE", "FINALIZOU A ASYNC TASK:" + result);
    }


    /**
     * Any network, package or number-format error leaves r false, so a failure looks the same as
     * "no update".
     */
    public static boolean hasUpdate(Context context) {
        // Verificar se existe nova versão do aplicativo
        boolean r = false;
        try {
            URL url = new URL("http://updates-host.example/services/index.php/versao/listar?programa=ATENDSERVICE");
            final URLConnection connection = url.openConnection();
            // Connection setup must finish within 500 ms, or the resulting IOException is reported
            // as no update.
            connection.setConnectTimeout(500);
            connection.connect();

            InputStream input = connection.getInputStream();

            StringBuilder versao = new StringBuilder();

            // Each byte is cast straight to a char, so the response body is read as single-byte
            // text.
            for (int c = input.read(); c != -1; c = input.read()) {
                versao.append((char) c);
            }
            input.close();

            final PackageInfo infoPrograma = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versaoEncontrada = versao.toString();
            versaoEncontrada = versaoEncontrada.replaceAll("\"", "");  //tirar aspas

            //Comparar a versão do app com a do servidor, número a número
            String[] nova = versaoEncontrada.split("\\."), atual = infoPrograma.versionName.split("\\.");
            // Segments compare as integers and the shorter version is padded with zeros. Server
            // 1.2.10 against installed 1.2.9 stops at 10 > 9 and returns true. 1.2 against 1.2.0
            // never differs and stays false, and an older server version also ends false.
            for (int i = 0; i < Math.max(nova.length, atual.length); i++) {
                int n = i < nova.length ? Integer.parseInt(nova[i]) : 0;
                int a = i < atual.length ? Integer.parseInt(atual[i]) : 0;
                if (n != a) {
                    r = n > a;
                    break;
                }
            }
        } catch (IOException | PackageManager.NameNotFoundException | NumberFormatException e) {
            //Ignorar todos os erros
        }
        return r;
    }

    public static boolean update(Context context) {
        // Fazer download da nova versão do aplicativo
        boolean r = true;
        // r stays true unless the signature check fails or an IOException occurs. That exception's
        // toast is posted to the main looper because this code runs on a background thread.
        try{
            URL url = new URL("http://updates-host.example/atualizacoes/AtendimentoService.apk");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            // openFileOutput writes into the app's files directory, which is where the File built
            // below from getFilesDir points.
            FileOutputStream fileOutput = context.openFileOutput("AtendimentoService.apk", Context.MODE_WORLD_READABLE);
            InputStream inputStream = urlConnection.getInputStream();

            // Copies in 20 KiB (20,480-byte) chunks, writing only as many bytes as each read
            // returned.
            byte[] buffer = new byte[1024 * 20];
            int bufferLength = 0;

            while ( (bufferLength = inputStream.read(buffer)) != -1 ) {
                fileOutput.write(buffer, 0, bufferLength);
            }

            fileOutput.flush();
            fileOutput.close();
            inputStream.close();

            File apk = new File(context.getFilesDir(), "AtendimentoService.apk");
            // The installer is launched only after the downloaded archive passes the package and
            // signature check.
            if (!mesmaAssinatura(context, apk)) {
                return false;
            }

            //Instalar aplicativo:
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the context passed in is not necessarily an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
        catch (IOException e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
            r = false;
        }
        return  r;
    }

    /**
     * An unreadable archive, no signatures, another package name or a missing installed package
     * all return false. Arrays.equals compares the certificate arrays element by element and in
     * order, so both sets and their order must match.
     */
    private static boolean mesmaAssinatura(Context context, File apk) {
        // Confere se o arquivo baixado é deste aplicativo e tem a mesma assinatura da versão instalada
        PackageManager pm = context.getPackageManager();
        PackageInfo arquivo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (arquivo == null || arquivo.signatures == null || arquivo.signatures.length == 0
                || !context.getPackageName().equals(arquivo.packageName)) {
            return false;
        }
        try {
            PackageInfo instalado = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(instalado.signatures, arquivo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
