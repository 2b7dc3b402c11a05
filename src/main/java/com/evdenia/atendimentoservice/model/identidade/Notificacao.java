package com.evdenia.atendimentoservice.model.identidade;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Date;

/**
 * Identidade de notificacao.
 * 
 * 
 */
public class Notificacao {
	/**
	 * The content URIs below are built from this authority, so it must match the provider that
	 * serves them.
	 */
	public static final String AUTHORITY = "com.evdenia.atendimentoservice.provider.notificacao";
	/**
	 * Used as the query projection in RepositorioNotificacao. Each name must equal a constant in
	 * Notificacoes and a column in the notificacoes table.
	 */
	public static String[] colunas = {"id", "horario", "descricao", "tecnico"};
	
	/**
	 * Kept as text, read with getString, unlike the int tecnico.
	 */
	private String id;
	
	/**
	 * Stored as text through toTimeStamp. buscarNotificacaoHorario compares it to the minute, with
	 * seconds written as "00".
	 */
	private Date horario;
	
	private String descricao;
	
	private int tecnico;

	/**
	 * Construtor.
	 * 
	 */
	public Notificacao() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getHorario() {
		return horario;
	}

	public void setHorario(Date horario) {
		this.horario = horario;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getTecnico() {
		return tecnico;
	}

	public void setTecnico(int tecnico) {
		this.tecnico = tecnico;
	}

	/**
	 * Classe de notificacoes.
	 * 
	 * 
	 */
	public static final class Notificacoes implements BaseColumns {

		private Notificacoes() {}
		
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "notificacoes");
		/**
		 * MIME type para multiplas notificacoes. 
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.notificacaoes";
		/**
		 * MIME type para uma notificacao. 
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.notificacoes";
		/**
		 * A ordem padrao para o retorno do cursor na classe CONTENT_URI.
		 */
		public static final String DEFAULT_SORT_ORDER = " horario ASC";
		/**
	     * Nome da coluna id.
	     */
		public static final String ID = "id";
		/**
	     * Nome da coluna horario.
	     */
		public static final String HORARIO = "horario";
		/**
	     * Nome da coluna descricao.
	     */
		public static final String DESCRICAO = "descricao";
		/**
	     * Nome da coluna tecnico.
	     */
		public static final String TECNICO = "tecnico";
		
		/**
		 * Retorna a Uri para a notificacao com o ID especificado.
		 * 
		 * @param id da Uri.
		 * @return Nova Uri contendo o ID.
		 */
		public static Uri getUriId(long id) {
			return ContentUris.withAppendedId(Notificacoes.CONTENT_URI, id);
		}
	}
}
