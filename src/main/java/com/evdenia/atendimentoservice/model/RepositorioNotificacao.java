package com.evdenia.atendimentoservice.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenia.atendimentoservice.model.identidade.Notificacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Repositorio de notificacao.
 * 
 * 
 */
public class RepositorioNotificacao extends Repositorio {

	/**
	 * Construtor.
	 * 
	 */
	public RepositorioNotificacao(Context ctx) {
		super(ctx);
		
		CATEGORIA = "notificacoes";
		NOME_TABELA = "notificacoes";
	}
	
	/**
	 * Salva uma notificacao.
	 * 
	 * @param notificacao
	 */
	public void salvar(Notificacao notificacao) {
		inserir(notificacao);
	}
	
	/**
	 * Insere uma notificacao no banco.
	 * 
	 * @param notificacao
	 */
	public void inserir(Notificacao notificacao){
		ContentValues valores = new ContentValues();

		valores.put(Notificacao.Notificacoes.HORARIO, toTimeStamp(notificacao.getHorario()));
		valores.put(Notificacao.Notificacoes.ID, notificacao.getId());
		valores.put(Notificacao.Notificacoes.DESCRICAO, notificacao.getDescricao());
		valores.put(Notificacao.Notificacoes.TECNICO, notificacao.getTecnico());
		
		inserir(valores);
	}
	
	/**
	 * Deleta uma notificacao.
	 * 
	 * @param codigo
	 * 
	 * @return linhas afetadas
	 */
	public int deletar(String codigo) {
		return deletar(Notificacao.Notificacoes.ID + " = ?", new String[] {codigo});
	}
	
	/**
	 * Retorna uma notificacao.
	 * 
	 * @return notificacao
	 */
	public Notificacao buscarNotificacao(){
		Cursor c = null;
		Notificacao notification = null;
		
		c = db.query(true, NOME_TABELA, Notificacao.colunas, null, null, null, null, null, null);
		
		if (c.getCount() > 0) {
			// Pegando o primeiro elemento
			c.moveToFirst();
			notification = new Notificacao();
			preencherObjeto(c, notification);
		}
		c.close();
		return notification;
	}
	
	/**
	 * Verifica se ja existe uma notificaco na mesma data/hora e para o mesmo tecnico.
	 * 
	 * @param tecnico
	 * @param horario
	 * @return
	 */
	public ArrayList<Notificacao> buscarNotificacaoHorario(int tecnico, Date horario) {
		
		ArrayList<Notificacao> notificacoes = new ArrayList<Notificacao>();
		
		// The seconds are forced to "00", so 14:30:45 is looked up as 14:30:00. The match is plain
		// text equality with the stored horario column, so the stored text must use this same
		// pattern.
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		// tecnico is an int and horario is formatted text, so only digits and the date pattern
		// enter the SQL string.
		Cursor c = db.rawQuery("select * from " + NOME_TABELA + " where " + 
									Notificacao.Notificacoes.TECNICO + " = " + tecnico + " and " + 
									Notificacao.Notificacoes.HORARIO + " = \"" + formatador.format(horario) + "\"",
								null);
		
		// moveToFirst is false on an empty cursor, so the list stays empty.
		if (c.moveToFirst()) {
			do {
				Notificacao notif = new Notificacao();
				// The object is added before it is filled. That works because the list holds the
				// same reference that preencherObjeto fills.
				notificacoes.add(notif);
				preencherObjeto(c, notif);
			} while (c.moveToNext());
		}
		// Closed here because the cursor does not leave this method.
		c.close();
		return notificacoes;
	}
	
	/**
	 * Preenche o objeto notificacao com os dados do cursor.
	 * 
	 * @param c
	 * @param notificacao
	 */
	private void preencherObjeto(Cursor c, Notificacao notificacao) {
		notificacao.setHorario(getTimeStamp(c.getString(
				c.getColumnIndex(Notificacao.Notificacoes.HORARIO))));
		notificacao.setId(c.getString(
				c.getColumnIndex(Notificacao.Notificacoes.ID)));
		notificacao.setDescricao(c.getString(
				c.getColumnIndex(Notificacao.Notificacoes.DESCRICAO)));
		notificacao.setTecnico(c.getInt(
				c.getColumnIndex(Notificacao.Notificacoes.TECNICO)));
	}
}
