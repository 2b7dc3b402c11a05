/*
 * Broadcast receiver that starts an UpdateApp task each time it receives a broadcast, handing it
 * appHandle so the task can post result messages back. The handler is created on the thread that
 * builds the receiver.
 */
package com.evdenia.atendimentoservice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evdenia.atendimentoservice.service.UpdateApp;

public class AtualizaApk extends BroadcastReceiver {

	private UpdateApp task;
	private Context ctx;
	
	// MENSAGENS DE RETORNO DA THREAD
 	final private Handler appHandle = new Handler() {                                   		
		@Override
		public void handleMessage(Message msg) {			
			synchronized (msg) {
				switch (msg.arg1) {
			    }
			}
		}    			
 	};		

	@Override
	public void onReceive(Context context, Intent intent) {
		this.ctx = context;
		verificaAtualizacaoApp();
	}

	private void verificaAtualizacaoApp() {
		task = new UpdateApp(appHandle);
		task.execute(ctx);
	}

}
