package com.evdenia.atendimentoservice.controller;

import android.content.Context;

import com.evdenia.atendimentoservice.model.RepositorioNotificacao;
import com.evdenia.atendimentoservice.model.identidade.Notificacao;

import java.util.ArrayList;
import java.util.Date;

/**
 * Controller de notificacao.
 * 
 * 
 */
public class NotificacaoController extends Controller {
	
	protected RepositorioNotificacao repositorio;

	/**
	 * Construtor.
	 * 
	 */
	public NotificacaoController(Context ctx) {
		this.repositorio = new RepositorioNotificacao(ctx);
	}
	
	/**
	 * Insere e atualiza uma notificacao.
	 * 
	 * @param notificacao
	 */
	public void salvar(Notificacao notificacao){
		repositorio.salvar(notificacao);
	}
	
	/**
	 * Limpa a notificacao.
	 * 
	 */
	public void limpar(){
		repositorio.limpar();
	}
	
	/**
	 * Busca uma notificacao.
	 * 
	 * @return
	 */
	public Notificacao buscarNotificacao(){
		// Returns null when the table is empty, otherwise the first row the query yields.
		return repositorio.buscarNotificacao();
	}
	
	/**
	 * Verifica se ja existe uma notificaco na mesma data/hora e para o mesmo tecnico.
	 * 
	 * @param tecnico
	 * @param horario
	 * @return
	 */
	public ArrayList<Notificacao> buscarNotificacaoHorario(int tecnico, Date horario) {
		// Never returns null. An empty list means no notification for that technician at that
		// minute.
		return repositorio.buscarNotificacaoHorario(tecnico, horario);
	}
}
