/*
 * Exposes one configuration table to other apps and to this app through the content-provider
 * contract, passing query, insert, update and delete on the "configs" path to RepositorioConfig
 * and telling the ContentResolver about each write. The URI matcher and column map are built once
 * in the static block and shared by every instance. rep is created only in onCreate, so no data
 * method works before the platform has called it. Creating the provider also starts
 * StarterService, so the background alarms start whenever this provider is loaded.
 */
package com.evdenia.atendimentoservice.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.evdenia.atendimentoservice.model.RepositorioConfig;
import com.evdenia.atendimentoservice.model.identidade.Config;
import com.evdenia.atendimentoservice.service.StarterService;

import java.util.HashMap;

/**
 * Disponibiliza para outras aplicações e para o próprio app o acesso a cada repositório.
 *
 */
public class ConfigProvider extends ContentProvider {

    /**
     * Only the "configs" path under this authority resolves to CONFIGS; every other URI gets
     * NO_MATCH and ends in IllegalArgumentException in each data method.
     */
    private static final UriMatcher uriConfig;
    private static final int CONFIGS = 1;
    private static HashMap<String, String> colunas;

    //Repositorio
    private RepositorioConfig rep;

    static{
        uriConfig = new UriMatcher(UriMatcher.NO_MATCH);
        uriConfig.addURI("com.evdenia.atendimentoservice.provider.config", "configs", CONFIGS);

        //Criar mapa das colunas
        colunas = new HashMap<>();
        colunas.put("data", "data");
        colunas.put("ids", "ids");
        colunas.put("reservas", "reservas");
        colunas.put("tecnico", "tecnico");
    }

    /**
     * Runs when the platform creates the provider, normally at process start, and returning true
     * reports a successful load. The service is started on every such load; StarterService's
     * static running flag keeps a repeated start from scheduling its alarms twice.
     */
    @Override
    public boolean onCreate() {
        rep = new RepositorioConfig(this.getContext());

        //Inicializar Serviço
        Intent intent = new Intent(this.getContext(), StarterService.class);
        getContext().startService(intent);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriConfig.match(uri)) {
            case CONFIGS:
                queryBuilder.setTables(rep.NOME_TABELA);
                // The caller's projection is translated through colunas, an identity map over the
                // four known column names.
                queryBuilder.setProjectionMap(colunas);
                Cursor c = rep.query(queryBuilder,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null);
                // Ties the cursor to the request URI, so a later notifyChange from insert, update
                // or delete lets the cursor's observers reload.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            default:
                throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriConfig.match(uri)) {
            case CONFIGS:
                return "vnd.android.cursor.dir/vnd.google.configs";
            default:
                throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Any URI other than the collection is rejected before the repository is touched.
        if (uriConfig.match(uri) != CONFIGS) {
            throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
        ContentValues values;
        if (initialValues != null) {
            // The caller's values are copied, so the defaults added below never change the object
            // that was passed in. A null argument becomes an empty set.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // Garantir que existem todos os valores
        if (values.containsKey("data") == false) {
            // Each absent key is filled with an empty string, so the repository always receives
            // all four columns. Keys the caller supplied are kept as given.
            values.put("data", "");
        }
        if (values.containsKey("ids") == false) {
            values.put("ids", "");
        }
        if (values.containsKey("reservas") == false) {
            values.put("reservas", "");
        }
        if (values.containsKey("tecnico") == false) {
            values.put("tecnico", "");
        }
        long rowId = rep.inserir(values);
        // A row id of zero or less counts as failure and is reported as SQLiteException instead of
        // returning a URI.
        if (rowId > 0) {
            Uri configUri = Config.Configs.getUriId(rowId);
            // Observers are told about the new row's URI built from rowId, not the collection URI
            // that was passed in.
            getContext().getContentResolver().notifyChange(configUri, null);
            return configUri;
        }
        throw new SQLiteException("Falhou ao inserir " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int eliminados = 0;
        switch (uriConfig.match(uri)) {
            case CONFIGS:
                eliminados = rep.deletar(where, whereArgs);
                // The collection URI is notified after every matched delete, even when eliminados
                // is zero.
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
        switch (uriConfig.match(uri)) {
            case CONFIGS:
                // The repository applies the values and where clause as given. A non-matching URI
                // throws before any change and before any notification.
                atualizados = rep.atualizar(values, where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("URI desconhecida: " + uri);
        }
        return atualizados;
    }
}
