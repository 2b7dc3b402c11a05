/*
 * Schedules three repeating wake-up alarms that broadcast to BuscaAtualizacoesAgenda,
 * BuscaNotificacoesHorario and AtualizaApk, then greets the user with a toast. onCreate only
 * builds the PendingIntents. onStart registers them with AlarmManager the first time in the
 * process, guarded by a static flag that onDestroy resets. It returns no binder, so it is used
 * only through startService, as ConfigProvider does.
 */
package com.evdenia.atendimentoservice.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.evdenia.atendimentoservice.view.AtualizaApk;
import com.evdenia.atendimentoservice.view.BuscaAtualizacoesAgenda;
import com.evdenia.atendimentoservice.view.BuscaNotificacoesHorario;

import java.util.Date;

/**
 * Serviço em segundo plano - verificação de agendamentos de clientes
 *
 */
public class StarterService extends Service {
    private AlarmManager am;
    public Context ctx;
    private PendingIntent piBuscaAtu, piBuscaNotif, piAtuApk;
    /**
     * Static, so it is shared across service instances in the process. It is false again after the
     * process restarts, which lets the alarms be registered anew.
     */
    private static boolean running = false;

    private static final String TAG = "AgendamentoService";

    public void onCreate() {
        super.onCreate();
        ctx = this;

        Log.i(TAG, "Starting");

        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        //Ligar diferentes serviços
        Intent iBuscaAgenda = new Intent(ctx, BuscaAtualizacoesAgenda.class);
        iBuscaAgenda.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent, and setRepeating with an
        // equal PendingIntent replaces the earlier alarm rather than adding a second one.
        piBuscaAtu = PendingIntent.getBroadcast(ctx, 1, iBuscaAgenda, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent iBuscaNotif = new Intent(ctx, BuscaNotificacoesHorario.class);
        iBuscaNotif.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        piBuscaNotif = PendingIntent.getBroadcast(ctx, 2, iBuscaNotif, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent iAtuApk = new Intent(ctx, AtualizaApk.class);
        iAtuApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        piAtuApk = PendingIntent.getBroadcast(ctx, 3, iAtuApk, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void onStart(Intent intent, int startid) {
        // Repeated startService calls also arrive here; the flag keeps them from re-registering
        // the alarms or showing the greeting again.
        if (!running) {
            running = true;

            // Intervalos em minutos
            long[] intervalos = {1, 1, 120};
            // Minutes become milliseconds: 1 gives 60,000 ms for the two searches and 120 gives
            // 7,200,000 ms for the APK check. Each alarm first fires immediately, because the
            // trigger time is now.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalos[0] * 60 * 1000, piBuscaAtu);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalos[1] * 60 * 1000, piBuscaNotif);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalos[2] * 60 * 1000, piAtuApk);

            //Mensagem de sucesso inicialização
            int hh = new Date().getHours();

            String bemvindo = "";
            // Hours 18 to 23 count as evening, 12 to 17 as afternoon and anything earlier as
            // morning. At 14h the toast reads "Boa tarde. Serviço iniciado.".
            if (hh >= 18) {
                bemvindo = "Boa noite.";
            } else if (hh >= 12) {
                bemvindo = "Boa tarde.";
            } else {
                bemvindo = "Bom dia.";
            }
            bemvindo += " Serviço iniciado.";

            // Display a notification about us starting
            Toast.makeText(this, bemvindo, Toast.LENGTH_LONG).show();

            Log.d(TAG, "onStart");
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        // Only the flag is reset. The alarms stay registered with AlarmManager, and the next
        // onStart replaces them with the same PendingIntents.
        running = false;

        // Display a notification about us stopping
        Toast.makeText(this, "Service stopped", Toast.LENGTH_LONG).show();

        Log.d(TAG, "onDestroy");
    }
}
