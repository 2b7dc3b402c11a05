package com.evdenia.atendimentoservice.model.identidade;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Date;

/**
 * Identidade de config.
 * 
 * 
 */
public class Config {
	/**
	 * The content URIs below are built from this authority, so it must match the provider that
	 * serves them.
	 */
	public static final String AUTHORITY = "com.evdenia.atendimentoservice.provider.config";
	/**
	 * Used as the query projection in RepositorioConfig. Each name must equal a constant in
	 * Configs and a column in the config table.
	 */
	public static String[] colunas = {"data", "ids", "reservas", "tecnico"};
	
	private Date data;
	
	private String ids;
	
	private String reservas;
	
	/**
	 * An int, so a new Config has tecnico 0 until set.
	 */
	private int tecnico;

	/**
	 * Construtor.
	 * 
	 */
	public Config() {
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getReservas() {
		return reservas;
	}

	public void setReservas(String reservas) {
		this.reservas = reservas;
	}

	public int getTecnico() {
		return tecnico;
	}

	public void setTecnico(int tecnico) {
		this.tecnico = tecnico;
	}
	
	/**
	 * Classe de configs.
	 * 
	 * 
	 */
	public static final class Configs implements BaseColumns {

		private Configs() {}
		
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "configs");
		/**
		 * MIME type para multiplas configs. 
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.configs";
		/**
		 * MIME type para uma config. 
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.configs";
		/**
	     * Nome da coluna data.
	     */
		public static final String DATA = "data";
		/**
	     * Nome da coluna ids das ordens de servico.
	     */
		public static final String IDS = "ids";
		/**
	     * Nome da coluna ordens de servico reservadas.
	     */
		public static final String RESERVAS = "reservas";
		/**
	     * Nome da coluna tecnico.
	     */
		public static final String TECNICO = "tecnico";
		
		/**
		 * Retorna a Uri para a config com o ID especificado.
		 * 
		 * @param id da Uri.
		 * @return Nova Uri contendo o ID.
		 */
		public static Uri getUriId(long id) {
			return ContentUris.withAppendedId(Configs.CONTENT_URI, id);
		}
	}
}
