package com.evdenia.atendimentoservice.controller;

import android.content.Context;

import com.evdenia.atendimentoservice.model.RepositorioConfig;
import com.evdenia.atendimentoservice.model.identidade.Config;

/**
 * Controller de config.
 * 
 * 
 */
public class ConfigController extends Controller {
	
	/**
	 * Each controller owns its own repository, built from the context given to the constructor.
	 */
	protected RepositorioConfig repositorio;

	/**
	 * Construtor.
	 * 
	 */
	public ConfigController(Context ctx) {
		this.repositorio = new RepositorioConfig(ctx);
	}
	
	/**
	 * Insere e atualiza uma config.
	 * 
	 * @param config
	 */
	public void salvar(Config config){
		// Delegates to RepositorioConfig.salvar, which always inserts a new row.
		repositorio.salvar(config);
	}
	
	/**
	 * Limpa a config.
	 * 
	 */
	public void limpar(){
		repositorio.limpar();
	}
	
	/**
	 * Busca uma config.
	 * 
	 * @return
	 */
	public Config buscarConfig(){
		// Returns null when the config table has no rows.
		return repositorio.buscarConfig();
	}
}
