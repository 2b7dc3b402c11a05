/*
 * On each broadcast, looks up the notifications due for the configured technician at the current
 * time and posts one system notification per entry. Each notification opens the launch activity of
 * another installed package. It is tagged with the notification id, so entries with different ids
 * show side by side.
 */
package com.evdenia.atendimentoservice.view;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evdenia.atendimentoservice.R;
import com.evdenia.atendimentoservice.controller.ConfigController;
import com.evdenia.atendimentoservice.controller.NotificacaoController;
import com.evdenia.atendimentoservice.model.identidade.Config;
import com.evdenia.atendimentoservice.model.identidade.Notificacao;

import java.util.ArrayList;
import java.util.Date;

public class BuscaNotificacoesHorario extends BroadcastReceiver {
	private Context ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.ctx = context;		
		Log.i("UPDATE", "BUSCANDO NOTIFICACOES");
		
		ConfigController confControl = new ConfigController(ctx);			
		Config conf = confControl.buscarConfig();
		
		// Without a stored configuration nothing is looked up.
		if (conf != null) {
			NotificacaoController control = new NotificacaoController(ctx);
			ArrayList<Notificacao> notif = control.buscarNotificacaoHorario(conf.getTecnico(), new Date());
			if(notif != null && notif.size() > 0) {
				String titulo;
				for(int i=0;i<notif.size();i++) {
					// Ids beginning with L get the Lembrete title and all others get Agenda; each
					// id must be non-empty or substring throws.
					if (notif.get(i).getId().substring(0, 1).equals("L"))
						titulo = "Lembrete";
					else
						titulo = "Agenda";
					createNotify(titulo, notif.get(i).getDescricao(), notif.get(i).getId());
				}
			}
		}
	}
	
	public void createNotify(String titulo, String msg, String id) {
	    Intent i = ctx.getPackageManager().getLaunchIntentForPackage("com.embarcadero.AtendimentosMobile");
	    i.addCategory(Intent.CATEGORY_LAUNCHER);

	    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

	    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
	        .setContentTitle(titulo)
	        .setContentText(msg)
	        .setSmallIcon(R.drawable.ic_launcher)
	        .setContentIntent(pendingIntent)
	        .setAutoCancel(true);

	    // The pattern alternates off and on times in milliseconds: it starts at once, vibrates
	    // 2000, pauses 1000, vibrates 2000 and pauses 1000.
	    long[] vibracao = {0, 2000, 1000, 2000, 1000};

	    mBuilder.setVibrate(vibracao);

	    mBuilder.setLights(Color.YELLOW, 3000, 3000);
	    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

	    NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	    // The tag is the id and the number is a fixed 1, so a later notification with the same id
	    // replaces the earlier one instead of adding another.
	    mNotificationManager.notify(id, 1, mBuilder.build());
	}
}
