/*
 * On each broadcast, loads the stored configuration and, when one exists, starts an
 * AgendamentosService thread that asks the server whether the technician's schedule changed since
 * the configured date.
 */
package com.evdenia.atendimentoservice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evdenia.atendimentoservice.controller.ConfigController;
import com.evdenia.atendimentoservice.model.identidade.Config;
import com.evdenia.atendimentoservice.webservice.AgendamentosService;

import java.text.SimpleDateFormat;

public class BuscaAtualizacoesAgenda extends BroadcastReceiver {
	private Context ctx;
	/**
	 * Formats Config.getData() into the year-first form that the service sends as its data
	 * parameter.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.ctx = context;
		
		ConfigController control = new ConfigController(ctx);	
		Config config = control.buscarConfig();

		if (config != null) {
			// Passes a null handler, so the service posts no result messages and its only visible
			// output is a notification.
			AgendamentosService agenda_tecnico = new AgendamentosService(ctx, null, 
					                                                     config.getTecnico(), 
					                                                     dateFormat.format(config.getData()), 
					                                                     config.getIds(), 
					                                                     config.getReservas());
			agenda_tecnico.start();
			Log.i("UPDATE", "BUSCANDO ATUALIZACOES DA AGENDA");
		}
	}
}
