/*
 * Serves the notification table to other apps and to this app through the content-provider
 * contract, passing query, insert, update and delete on the "notificacoes" path to
 * RepositorioNotificacao and notifying the ContentResolver after each write. The matcher and the
 * identity column map are static and built once. rep exists only after onCreate, which must run
 * before any data call. Queries are ordered by ascending horario unless the caller gives an order,
 * and inserts fill in every missing column so each row carries id, horario, descricao and tecnico.
 */
package com.evdenia.atendimentoservice.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.evdenia.atendimentoservice.model.RepositorioNotificacao;
import com.evdenia.atendimentoservice.model.identidade.Notificacao;

import java.util.HashMap;

/**
 * Disponibiliza para outras aplicações e para o próprio app o acesso a cada repositório.
 *
 */
public class NotificacaoProvider extends ContentProvider {

    /**
     * Only "notificacoes" under this authority resolves to NOTIFICACOES; every other URI yields
     * NO_MATCH and an IllegalArgumentException.
     */
    private static final UriMatcher uriNotificacao;
    private static final int NOTIFICACOES = 1;
    private static HashMap<String, String> colunas;

    //Repositorio
    private RepositorioNotificacao rep;

    static{
        uriNotificacao = new UriMatcher(UriMatcher.NO_MATCH);
        uriNotificacao.addURI("com.evdenia.atendimentoservice.provider.notificacao", "notificacoes", NOTIFICACOES);

        //Criar mapa das colunas
        colunas = new HashMap<>();
        colunas.put("id", "id");
        colunas.put("horario", "horario");
        colunas.put("descricao", "descricao");
        colunas.put("tecnico", "tecnico");
    }

    /**
     * Only builds the repository and starts no service. Returning true tells the platform the
     * provider loaded.
     */
    @Override
    public boolean onCreate() {
        rep = new RepositorioNotificacao(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriNotificacao.match(uri)) {
            case NOTIFICACOES:
                queryBuilder.setTables(rep.NOME_TABELA);
                // Requested columns pass through colunas, which maps each of the four names to
                // itself.
                queryBuilder.setProjectionMap(colunas);
                String orderBy;
                // TextUtils.isEmpty treats both null and an empty string as empty, so either falls
                // back to ascending horario. Any other sortOrder is passed on verbatim.
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = " horario ASC";
                } else {
                    orderBy = sortOrder;
                }
                Cursor c = rep.query(queryBuilder,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        orderBy);
                // Registers the cursor on the request URI so the notifyChange calls from the write
                // methods reach its observers.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            default:
                throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriNotificacao.match(uri)) {
            case NOTIFICACOES:
                return "vnd.android.cursor.dir/vnd.google.notificacaoes";
            default:
                throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (uriNotificacao.match(uri) != NOTIFICACOES) {
            throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
        ContentValues values;
        if (initialValues != null) {
            // Copying leaves the caller's ContentValues unchanged when defaults are added; null
            // input starts from an empty set.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // Garantir que existem todos os valores
        if (values.containsKey("horario") == false) {
            // Missing keys, including id, are filled with an empty string, so the repository
            // always receives all four columns.
            values.put("horario", "");
        }
        if (values.containsKey("id") == false) {
            values.put("id", "");
        }
        if (values.containsKey("descricao") == false) {
            values.put("descricao", "");
        }
        if (values.containsKey("tecnico") == false) {
            values.put("tecnico", "");
        }
        long rowId = rep.inserir(values);
        // A rowId of zero or less counts as failure and becomes a SQLiteException. Otherwise the
        // row URI from Notificacao.Notificacoes.getUriId is both notified and returned.
        if (rowId > 0) {
            Uri notificacaoUri = Notificacao.Notificacoes.getUriId(rowId);
            getContext().getContentResolver().notifyChange(notificacaoUri, null);
            return notificacaoUri;
        }
        throw new SQLiteException("Falhou ao inserir " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int eliminados = 0;
        switch (uriNotificacao.match(uri)) {
            case NOTIFICACOES:
                eliminados = rep.deletar(where, whereArgs);
                // Notification goes to the collection URI after any matched delete, however many
                // rows were removed.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
        return eliminados;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int atualizados = 0;
        switch (uriNotificacao.match(uri)) {
            case NOTIFICACOES:
                // Values and the where clause go straight to the repository. A non-matching URI
                // throws before any change.
                atualizados = rep.atualizar(values, where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
        return atualizados;
    }
}
