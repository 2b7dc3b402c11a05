/*
 * Keeps one writable SQLite database, opened when the object is built, and sends insert, update,
 * delete and query calls to it for the table that a subclass puts in NOME_TABELA. It also turns
 * dates into the text stored in the database and back again. A subclass must set NOME_TABELA
 * before calling any of the data methods.
 */
package com.evdenia.atendimentoservice.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base dos repositorios: abre o banco e faz as operacoes sobre a tabela NOME_TABELA.
 * 
 * 
 */
public class Repositorio {
	/**
	 * These values are passed to a new SQLiteHelper on every construction. The database name and
	 * the script name are the same text.
	 */
	private static final String NOME_BANCO = "atendimento";
	private static final int VERSAO_BANCO = 1;
	private static final String SCRIPT_BANCO = "atendimento";
	/**
	 * Both date methods use this pattern, so a date survives the round trip only to whole seconds.
	 * For example, 08:30:15.500 is written as 08:30:15 and reads back 500 ms earlier.
	 */
	private static final String FORMATO_DATA = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Categoria do log e tabela de cada repositorio, definidas pela subclasse.
	 */
	public String CATEGORIA = "Repositorio";
	public String NOME_TABELA;

	protected SQLiteDatabase db;

	/**
	 * Construtor.
	 * 
	 */
	public Repositorio(Context ctx) {
		// The context is set on the class, not on one helper, so every repository shares the
		// context of whichever one was built last.
		SQLiteHelper.ctx = ctx;
		// Every repository builds its own helper and keeps its own writable database handle.
		db = new SQLiteHelper(NOME_BANCO, VERSAO_BANCO, SCRIPT_BANCO).getWritableDatabase();
	}

	/**
	 * Insere um registro na tabela.
	 * 
	 * @param valores
	 * 
	 * @return id da linha
	 */
	public long inserir(ContentValues valores) {
		// Android's insert returns -1 on failure instead of throwing, so the log line and the
		// caller can both get -1.
		long id = db.insert(NOME_TABELA, null, valores);
		Log.i(CATEGORIA, "Inseriu registro [" + id + "]");
		return id;
	}

	/**
	 * Atualiza os registros da tabela.
	 * 
	 * @return linhas afetadas
	 */
	public int atualizar(ContentValues valores, String where, String[] whereArgs) {
		return db.update(NOME_TABELA, valores, where, whereArgs);
	}

	/**
	 * Deleta os registros da tabela.
	 * 
	 * @return linhas afetadas
	 */
	public int deletar(String where, String[] whereArgs) {
		return db.delete(NOME_TABELA, where, whereArgs);
	}

	/**
	 * Apaga todos os registros da tabela.
	 * 
	 */
	public void limpar() {
		// A null where clause matches every row. The count that deletar returns is dropped here.
		deletar(null, null);
	}

	/**
	 * Consulta pelo SQLiteQueryBuilder.
	 * 
	 * @return cursor
	 */
	public Cursor query(SQLiteQueryBuilder queryBuilder, String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		// The builder's tables decide which table is read, so NOME_TABELA plays no part in
		// queries.
		return queryBuilder.query(db, projection, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Data no formato texto do banco.
	 * 
	 * @param data
	 * @return texto
	 */
	public String toTimeStamp(Date data) {
		// A new formatter is made on each call, so callers never share SimpleDateFormat's mutable
		// state. It uses the default locale and time zone.
		return new SimpleDateFormat(FORMATO_DATA).format(data);
	}

	/**
	 * Data a partir do texto do banco.
	 * 
	 * @param texto
	 * @return data ou null quando o texto nao e uma data
	 */
	public Date getTimeStamp(String texto) {
		try {
			return new SimpleDateFormat(FORMATO_DATA).parse(texto);
		} catch (ParseException e) {
			return null;
		}
	}
}
