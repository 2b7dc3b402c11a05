/*
 * Background thread that asks the server how many schedule changes exist for a technician since a
 * date, given the ids and reservas already known. It shows a single notification when the count is
 * positive.
 */
package com.evdenia.atendimentoservice.webservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.evdenia.atendimentoservice.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AgendamentosService extends WebService {
	private int tecnico;
	private String data;
	private String ids;
	private String reservas;
	private Context ctx;
	
	public AgendamentosService(Context context, Handler handle, int tec, String date, String pids, String preservas) {
		super(handle);
		
		ctx = context;
		tecnico = tec;
		try {
			// The date is URL-encoded so its space and colons survive in the query string; if the
			// charset were unsupported the raw text is used.
			data = URLEncoder.encode(date, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			data = date;
		}
		ids = pids;
		reservas = preservas;
	}
	
	@Override
	public void run() {
		// ids and reservas are appended as given, without encoding.
		String texto = getURLData(urlModelo+"index.php/agendamentos/agenda_tecnico?acao=CONTAR&tecnico="+tecnico+"&data="+data+"&ids="+ids+"&reservas="+reservas);
		// getURLData returns an empty string rather than null on failure. That case therefore
		// reaches the JSON parse, throws and ends the run silently, the same as a missing key.
		if (texto != null) {
			try {
				JSONObject item = new JSONObject(texto);	
				if (item.getInt("registros") > 0) {
					createNotify("Atualizações", item.getString("mensagem"));
				}
			} catch (Exception e) {}
		} 
	}		
	
	public void createNotify(String titulo, String msg) {
	    Intent i = ctx.getPackageManager().getLaunchIntentForPackage("com.embarcadero.AtendimentosMobile");
	    i.addCategory(Intent.CATEGORY_LAUNCHER);

	    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

	    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
	        .setContentTitle(titulo)
	        .setContentText(msg)
	        .setSmallIcon(R.drawable.ic_launcher)
	        .setContentIntent(pendingIntent)
	        .setAutoCancel(true);

	    // define o modo de vibração
	    long[] vibracao = {0, 500, 1000, 1000, 1000};

	    mBuilder.setVibrate(vibracao);

	    mBuilder.setLights(Color.GREEN, 3000, 3000);
	    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

	    // envia a notificação
	    NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	    // The fixed id 0 means each new update notice replaces the previous one.
	    mNotificationManager.notify(0, mBuilder.build());
	}	
}
