package com.evdenia.atendimentoservice.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenia.atendimentoservice.model.identidade.Config;

/**
 * Repositorio de configuracoes.
 * 
 * 
 */
public class RepositorioConfig extends Repositorio {

	/**
	 * Construtor.
	 * 
	 */
	public RepositorioConfig(Context ctx) {
		super(ctx);
		
		// The names are set after super(ctx) returns. Every query in this class reads NOME_TABELA,
		// so it must not be left unset.
		CATEGORIA = "config";
		NOME_TABELA = "config";
	}
	
	/**
	 * Salva uma config.
	 * 
	 * @param config
	 */
	public void salvar(Config config) {
		inserir(config);
	}
	
	/**
	 * Insere uma config no banco.
	 * 
	 * @param config
	 */
	public void inserir(Config config){
		ContentValues valores = new ContentValues();

		// The date is written with toTimeStamp and read back with getTimeStamp, so the two formats
		// must stay in step.
		valores.put(Config.Configs.DATA, toTimeStamp(config.getData()));
		valores.put(Config.Configs.IDS, config.getIds());
		valores.put(Config.Configs.RESERVAS, config.getReservas());
		valores.put(Config.Configs.TECNICO, config.getTecnico());
		
		inserir(valores);
	}
	
	/**
	 * Deleta uma config.
	 * 
	 * @param codigo
	 * 
	 * @return linhas afetadas
	 */
	public int deletar(String codigo) {
		return deletar(null, null);
	}
	
	/**
	 * Retorna uma config.
	 * 
	 * @return config
	 */
	public Config buscarConfig(){
		Cursor c = null;
		Config config = null;
		
		// Distinct query over the whole table with no filter or order. Only the first row is used
		// below.
		c = db.query(true, NOME_TABELA, Config.colunas, null, null, null, null, null, null);
		
		// On an empty table no Config is built and null is returned.
		if (c.getCount() > 0) {
			// Pegando o primeiro elemento
			c.moveToFirst();
			config = new Config();
			preencherObjeto(c, config);
		}
		c.close();
		return config;
	}
	
	/**
	 * Preenche o objeto config com os dados do cursor.
	 * 
	 * @param c
	 * @param config
	 */
	private void preencherObjeto(Cursor c, Config config) {
		config.setData(getTimeStamp(c.getString(
				c.getColumnIndex(Config.Configs.DATA))));
		config.setIds(c.getString(
				c.getColumnIndex(Config.Configs.IDS)));
		config.setReservas(c.getString(
				c.getColumnIndex(Config.Configs.RESERVAS)));
		// tecnico is read back as an int, so it must match the int written in inserir.
		config.setTecnico(c.getInt(
				c.getColumnIndex(Config.Configs.TECNICO)));
	}
}
