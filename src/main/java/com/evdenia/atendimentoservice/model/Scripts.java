package com.evdenia.atendimentoservice.model;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Classe que carrega o script de atualizacao do banco.
 * 
 */
public class Scripts {
	
	private static final String CATEGORIA = "Scripts";
	
	/**
	 * Carrega SQL.
	 * 
	 * @param Arquivo
	 * 
	 * @return array
	 */
	public String[] carregaSQL(String Arquivo, Context ctx) {
		String[] listaSQL; // array
		try {
			InputStream arquivo = ctx.getAssets().open(Arquivo);
			Log.i(CATEGORIA, "Abrindo arquivo: " + Arquivo);
			// The whole asset is taken as one buffer sized from available().
			int tamanho = arquivo.available();
			byte[] buffer = new byte[tamanho];
			arquivo.read(buffer);
			arquivo.close();
			// The bytes are decoded with the platform default charset.
			String txt = new String(buffer);

			// Quebra as quebras de linha e cria um array de string com essas linhas
			listaSQL = txt.split("\r\n");
			
		} catch (FileNotFoundException ex) {
			Log.e(CATEGORIA, "Arquivo não encontrado: " + ex.getMessage(), ex);
			// Errors give an empty array instead of null, so callers can loop over the result
			// without a check.
			listaSQL = new String[0];
		} catch (IOException ex) {
			Log.e(CATEGORIA, ex.getMessage(), ex);
			listaSQL = new String[0];
		}

		return listaSQL;
	}
}
