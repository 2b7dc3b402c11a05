package com.evdenia.atendimentoservice.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Classe que ajuda a realizar acoes no banco de dados SQLite.
 * 
 * 
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String CATEGORIA = "SQLiteHelper";
	private int novaVersao;
	private String[] scriptSQLUpdate;
	private String banco;
	
	/**
	 * Must be set before any SQLiteHelper is built, because the constructor passes it to
	 * SQLiteOpenHelper and executaScripts uses it to open assets.
	 */
	public static Context ctx;

	/**
	 * Construtor.
	 * 
	 * @param dbName: nome do arquivo do banco.
	 * @param versao: versao do banco.
	 * @param scriptName: prefixo dos scripts SQL.
	 */
	SQLiteHelper(String dbName, int versao, String scriptName) {
		super(ctx, dbName, null, versao);
		novaVersao = versao;
		banco = scriptName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(CATEGORIA, "Criando banco com sql");
		// A new database runs every script from version 1 up to novaVersao.
		executaScripts(db, 0, novaVersao);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int novaVersao) {

		Log.w(CATEGORIA, "Atualizando da versão " + versaoAntiga
				+ " para " + novaVersao + ". Todos os registros serão deletados");
		// Only the scripts for versions after versaoAntiga run, so each script must carry only the
		// change from the version before it.
		executaScripts(db, versaoAntiga, novaVersao);
	}

	/**
	 * Executa scripts SQL para atualizacao do banco
	 * 
	 * @param db
	 * @param versaoAntiga
	 * @param novaVersao
	 */
	private void executaScripts(SQLiteDatabase db, int versaoAntiga, int novaVersao) {
		Scripts sc = new Scripts();
		String localScript;
		// Executando o sql correto
		for (int versaoSQL = versaoAntiga + 1; versaoSQL <= novaVersao; versaoSQL++) {
			// With prefix "x" and version 3 the asset read is "xDBv3.sql".
			localScript = banco + "DBv" + versaoSQL + ".sql";
			// A missing or unreadable asset gives an empty array, so that version runs nothing and
			// no error reaches the caller.
			scriptSQLUpdate = sc.carregaSQL(localScript, ctx);
			int qtdeScripts = scriptSQLUpdate.length;
			for (int i = 0; i < qtdeScripts; i++) {
				String sql = scriptSQLUpdate[i];
				Log.i(CATEGORIA, sql);
				// Each array element must be one complete SQL statement, because execSQL runs a
				// single statement.
				db.execSQL(sql);
			}			
		}
	}
}
